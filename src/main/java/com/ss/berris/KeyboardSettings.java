/*
 * Contract for getting and setting a keyboard's color, style and vibration, plus setters for
 * background, padding, symbol display and sound effects.
 */
package com.ss.berris;

public interface KeyboardSettings {
    void setKeyboardColor(int color);
    int getKeyboardColor();

    void displaySymbols(boolean show);
    int getKeyboardVibrate();
    int getKeyboardStyle();

    void setKeyboardBackground(int color);
    void setKeyboardPadding(int size);

    void setKeyboardSoundEffectEnabled(boolean enabled);
    void setKeyboardStyle(int style);
    void setKeyboardVibrate(int vibrateMs);
}
