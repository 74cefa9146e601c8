/*
 * Adds width getting and setting to the base keyboard settings contract.
 */
package com.ss.berris;

public interface ExtendedKeyboardSettings extends KeyboardSettings {
    void setKeyboardWidth(int radius);
    int getKeyboardWidth();
}
