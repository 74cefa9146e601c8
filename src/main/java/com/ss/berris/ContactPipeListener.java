/*
 * Callback pair for loading or disabling the contact pipe.
 */
package com.ss.berris;

public interface ContactPipeListener {
    void loadContactPipe();
    void disableContactPipe();
}
