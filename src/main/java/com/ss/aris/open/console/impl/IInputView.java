package com.ss.aris.open.console.impl;

/**
 * The line the user types into: the IO helpers write characters into it and read it back.
 */
public interface IInputView {

  String getInput();

  void setInput(String input);

  void append(String s);

  void backspace();

  void startTicking();

  void stopTicking();
}
