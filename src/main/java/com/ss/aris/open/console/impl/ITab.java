package com.ss.aris.open.console.impl;

/**
 * A view shown in its own tab of the terminal.
 */
public interface ITab {
  int getThemeColor();

  void setTitle(String text);

  void close();
}
