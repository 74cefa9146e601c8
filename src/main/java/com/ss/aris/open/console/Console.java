package com.ss.aris.open.console;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;

import com.ss.aris.open.console.impl.PermissionCallback;
import com.ss.aris.open.console.impl.ResultCallback;
import com.ss.aris.open.console.text.OnMessageDisplayedCallback;
import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.IPipeManager;
import com.ss.aris.open.pipes.entity.Pipe;

/**
 * What a pipe can ask of the screen it runs on: text in and out, waiting for the user's input,
 * results, permissions and activity results, and the pipe manager behind it.
 */
public interface Console {

  void input(String input);

  void input(String input, OnMessageDisplayedCallback callback);

  void execute(Pipe pipe);

  void hold(Pipe pipe, String input);

  void held(Pipe pipe, String input);

  void display(String output);

  void display(String output, Pipe pipe);

  BasePipe.OutputCallback getOutputCallback();

  void requestOnResume(Intent intent, ResultCallback callback);

  void requestResult(Intent intent, ResultCallback callback);

  void requestPermission(String[] permissions, PermissionCallback callback);

  IPipeManager getPipeManager();

  void clear();

  void clearInput();

  void setIndicator(String s);

  void waitUntilReady(Runnable action);

  void start(String root);

  void disconnectIO();

  void reconnectIO();

  void stopTicking();

  void startTicking();

  void clearResults();

  void notify(Pipe pipe);

  boolean isInputMethodShowing();

  boolean showInputMethod(boolean now);

  boolean hideInputMethod(boolean now);

  void onEnter(Pipe pipe, String topInput);

  /** A line entered on the console itself: the line is entered, then the pipe runs. */
  default void enter(Pipe pipe, String topInput) {
    // By default this only forwards to onEnter with the same arguments.
    onEnter(pipe, topInput);
  }

  void onSelected(Pipe pipe);

  void onNothing();

  void displayResults(Pipe... pipes);

  void onSystemReady();

  /**
   * The same callback type serves waitForPasswordInput.
   */
  void waitForSingleLineInput(SingleLineInputCallback callback, boolean singleQuery);

  void waitForCharacterInput(CharacterInputCallback callback);

  void waitForPasswordInput(SingleLineInputCallback callback, boolean singleQuery);

  void releaseInput();

  void blockInput();

  int getTextColor();

  Typeface getTypeface();

  String getLastInput(int number);

  View findViewByPipe(Pipe pipe);

  void intercept();
}
