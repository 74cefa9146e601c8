/*
 * Contract exposing a default text size and a setter for the current size.
 */
package com.ss.berris;

public interface TextSizeable {
    int getDefaultTextSize();
    void setTextSize(int size);
}
