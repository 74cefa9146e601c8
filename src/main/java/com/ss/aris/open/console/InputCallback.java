package com.ss.aris.open.console;

/**
 * Told of every line the user enters on an AdvanceConsole.
 */
public interface InputCallback {
  void onInput(String input);
}
