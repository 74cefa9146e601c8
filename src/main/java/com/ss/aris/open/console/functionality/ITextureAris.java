package com.ss.aris.open.console.functionality;

/**
 * A console whose text colours come from its theme, one colour per kind of text.
 */
public interface ITextureAris {

  int getDefaultTextColor(ColorType type);

  default int getThemeTextColor() {
    // A shortcut for the THEME entry of ColorType.
    return getDefaultTextColor(ColorType.THEME);
  }

  enum ColorType {
    BASE, THEME, PIPE, APP, CONTACT, TERMINAL_BACKGROUND, TERMINAL_BAR
  }
}
