/*
 * Extends the width-aware keyboard settings with alpha get and set and a reset call.
 */
package com.ss.berris;

public interface FullKeyboardSettings extends ExtendedKeyboardSettings {
    void setKeyboardAlpha(int alpha);
    void resetKeyboard();
    int getKeyboardAlpha();
}
