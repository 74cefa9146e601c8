/*
 * Callback given to waitForSingleLineInput and waitForPasswordInput; receives the entered line.
 */
package com.ss.aris.open.console;

public interface SingleLineInputCallback {
  void onUserInput(String input);
}
