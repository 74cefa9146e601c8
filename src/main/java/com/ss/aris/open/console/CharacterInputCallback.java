/*
 * Callback given to Console.waitForCharacterInput; receives input as a String.
 */
package com.ss.aris.open.console;

public interface CharacterInputCallback {
  void onCharacterInput(String s);
}
