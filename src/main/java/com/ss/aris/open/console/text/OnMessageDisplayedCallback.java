/*
 * Runs once a typed-out line has been shown, after its end delay.
 */
package com.ss.aris.open.console.text;

public interface OnMessageDisplayedCallback {
  void onMessageDisplayed();
}
