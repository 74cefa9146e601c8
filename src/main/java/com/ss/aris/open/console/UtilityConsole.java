/*
 * Implements the whole advanced console contract with minimal behaviour: text sent to it is either
 * launched as a share intent or shown as a long toast. Most other calls do nothing or return a
 * null, false or zero default. Both display overloads and the output callback feed input(String,
 * callback), so every displayed message takes the same share-or-toast path. waitUntilReady runs
 * its action at once, because this console keeps no readiness state to wait on.
 */
package com.ss.aris.open.console;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Toast;

import com.ss.aris.open.console.impl.AdvanceConsole;
import com.ss.aris.open.console.impl.DeviceConsole;
import com.ss.aris.open.console.impl.ITab;
import com.ss.aris.open.console.impl.Overlay;
import com.ss.aris.open.console.impl.PermissionCallback;
import com.ss.aris.open.console.impl.ResultCallback;
import com.ss.aris.open.console.text.OnMessageDisplayedCallback;
import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.IPipeManager;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.aris.open.pipes.impl.ShareIntent;

public class UtilityConsole implements AdvanceConsole {

  /**
   * Used both to start activities and to show toasts; held for the lifetime of this console.
   */
  private Context context;

  public UtilityConsole(Context context) {
    this.context = context;
  }

  /**
   * The single-argument input is a no-op, so text reaching this overload is discarded, including
   * the folder listing built by AdvanceConsole's default execute.
   */
  @Override
  public void input(String input) {

  }

  @Override
  public void input(String input, OnMessageDisplayedCallback callback) {
    // When ShareIntent.from returns null, the text is not treated as a share and goes straight to
    // the toast below.
    ShareIntent shareIntent = ShareIntent.from(input);
    if (shareIntent != null) {
      try {
        // The return runs only after a successful launch. If startActivity throws, for example
        // because no activity handles the intent, the stack trace is printed and the text falls
        // through to the toast.
        context.startActivity(shareIntent.toIntent());
        return;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // Fallback for both non-share text and failed launches; the callback argument is not used on
    // any path.
    Toast.makeText(context, input, Toast.LENGTH_LONG).show();
  }

  @Override
  public void execute(Pipe pipe) {

  }

  @Override
  public void hold(Pipe pipe, String input) {

  }

  @Override
  public void held(Pipe pipe, String input) {

  }

  @Override
  public void display(String output) {
    // Output takes the same share-or-toast handling as input, with no callback.
    input(output, null);
  }

  @Override
  public void display(String output, Pipe pipe) {
    // The pipe is ignored, so this behaves exactly like display(String).
    input(output, null);
  }

  @Override
  public BasePipe.OutputCallback getOutputCallback() {
    // Each call builds a new anonymous callback, and each one forwards its messages to
    // display(String).
    return new BasePipe.OutputCallback() {
      @Override public void onOutput(String message) {
        UtilityConsole.this.display(message);
      }
    };
  }

  @Override
  public void requestOnResume(Intent intent, ResultCallback callback) {

  }

  @Override
  public void requestResult(Intent intent, ResultCallback callback) {

  }

  @Override
  public void requestPermission(String[] permissions, PermissionCallback callback) {

  }

  @Override
  public IPipeManager getPipeManager() {
    // No pipe manager exists here, so callers receive null.
    return null;
  }

  @Override
  public void clear() {

  }

  @Override
  public void clearInput() {

  }

  @Override
  public void setIndicator(String s) {

  }

  @Override
  public void waitUntilReady(Runnable action) {
    // Runs synchronously on the caller's thread; a null action throws NullPointerException.
    action.run();
  }

  @Override
  public void start(String root) {

  }

  @Override
  public void disconnectIO() {

  }

  @Override
  public void reconnectIO() {

  }

  @Override
  public void stopTicking() {

  }

  @Override
  public void startTicking() {

  }

  @Override
  public void clearResults() {

  }

  @Override
  public void setInputType(DeviceConsole.InputType inputType) {

  }

  @Override
  public void notify(Pipe pipe) {

  }

  @Override
  public boolean isInputMethodShowing() {
    // No input method is managed, so this query and the show and hide requests all report false.
    return false;
  }

  @Override
  public boolean showInputMethod(boolean now) {
    return false;
  }

  @Override
  public boolean hideInputMethod(boolean now) {
    return false;
  }

  @Override
  public void onEnter(Pipe pipe, String topInput) {

  }

  @Override
  public void onSelected(Pipe pipe) {

  }

  @Override
  public void onNothing() {

  }

  @Override
  public void displayResults(Pipe... pipes) {

  }

  @Override
  public void onSystemReady() {

  }

  @Override
  public void waitForSingleLineInput(SingleLineInputCallback callback, boolean singleQuery) {

  }

  @Override
  public void waitForCharacterInput(CharacterInputCallback callback) {

  }

  @Override
  public void waitForPasswordInput(SingleLineInputCallback callback, boolean singleQuery) {

  }

  @Override
  public void releaseInput() {

  }

  @Override
  public void blockInput() {

  }

  @Override
  public int getTextColor() {
    // Zero as an Android ARGB colour is fully transparent black.
    return 0;
  }

  @Override
  public Typeface getTypeface() {
    return null;
  }

  @Override
  public String getLastInput(int number) {
    return null;
  }

  @Override
  public ITab displayViewInTerminal(View view, Pipe pipe) {
    // View-based output is not supported; these methods return null and show nothing.
    return null;
  }

  @Override
  public Overlay displayOverlay(View view, Pipe pipe, int x, int y, AdvanceConsole.ViewEventCallback viewEventCallback) {
    return null;
  }

  @Override
  public void addInputCallback(InputCallback callback) {

  }

  @Override
  public View findViewByPipe(Pipe pipe) {
    return null;
  }

  @Override
  public View getOverlayByPipe(Pipe pipe) {
    return null;
  }

  @Override
  public void removeOverlay(View view) {

  }

  @Override
  public void removeInputCallback(InputCallback callback) {

  }

  @Override
  public void enableAutoTypingEffect() {

  }

  @Override
  public void disableAutoTypingEffect() {

  }

  @Override
  public void doBeforeExecute(AdvanceConsole.DoBeforeExecute doBeforeExecute) {

  }

  @Override
  public void blindMode() {

  }

  @Override
  public void quitBlind() {

  }

  @Override
  public void intercept() {

  }

  @Override
  public Overlay displayStringInWindowOverlay(String text, AdvanceConsole.WindowEventCallback windowEventCallback) {
    return null;
  }
}
