/*
 * Holds the state that IO helpers share and turns typed text, backspace and enter into edits of
 * the connected input view. Each edit is dropped while the helper is disconnected or has no input
 * view.
 */
package indi.shinado.piping.console.io;

import android.app.Activity;
import android.view.ViewGroup;

import com.ss.aris.open.console.IConsoleHelper;
import com.ss.aris.open.console.impl.DeviceConsole;
import com.ss.aris.open.console.impl.IInputView;

/**
 * What every IO helper keeps: the activity, the input view it writes into and whether it is
 * connected. Keys come in as typed text, backspace and enter.
 */
public abstract class BaseIOHelper implements IOHelper {

  protected Activity activity;
  protected ViewGroup parent;
  protected boolean landscape;
  protected IInputView inputView;
  protected IConsoleHelper consoleHelper;
  protected DeviceConsole.InputType inputType = DeviceConsole.InputType.TEXT;
  protected boolean connected;

  @Override
  public void connect(Activity activity, ViewGroup parent, boolean landscape, IInputView inputView, IConsoleHelper helper) {
    this.activity = activity;
    this.parent = parent;
    this.landscape = landscape;
    // connect never shows the input; showing it is left to showInput.
    switchInputView(inputView, helper, false);
  }

  @Override
  public void switchInputView(IInputView inputView, IConsoleHelper helper, boolean show) {
    this.inputView = inputView;
    this.consoleHelper = helper;
    // Switching marks the helper connected again, even after a disconnect.
    connected = true;
    if (show) showInput(true);
  }

  @Override
  public void disconnect() {
    connected = false;
  }

  @Override
  public void destroy() {
    // Hides first, while the helper is still set up, then disconnects and drops the input view.
    hideInput(true);
    disconnect();
    inputView = null;
  }

  @Override
  public void clearInput() {
    if (inputView != null) inputView.setInput("");
  }

  @Override
  public void setInputType(DeviceConsole.InputType type) {
    inputType = type;
  }

  protected void onText(String text) {
    if (connected && inputView != null) inputView.append(text);
  }

  protected void onBackspace() {
    if (connected && inputView != null) inputView.backspace();
  }

  protected void onEnter() {
    // Enter reaches the input view as a newline appended to its text.
    if (connected && inputView != null) inputView.append("\n");
  }
}
