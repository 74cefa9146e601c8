/*
 * Declares the text screen that DefaultLauncher drives: it is connected once in onCreate, then fed
 * typed lines, output and views, told of pause and resume, and stopped in onDestroy.
 */
package indi.shinado.piping.console.base;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import com.ss.aris.open.console.Console;
import com.ss.aris.open.console.impl.AdvanceConsole;
import com.ss.aris.open.console.impl.Overlay;
import com.ss.aris.open.console.text.OnMessageDisplayedCallback;
import com.ss.aris.open.console.text.TypingOption;
import com.ss.aris.open.pipes.entity.Pipe;

import indi.shinado.piping.pipes.core.AbsPipeManager;

/**
 * The console's screen of text: typed lines, output, dialogs and views, newest at the bottom.
 */
public interface IDisplayView {

  /**
   * Receives the pipe manager and the activity's content view; DefaultLauncher calls it only after
   * creating its PipeManager.
   */
  void connect(Context context, Console console, AbsPipeManager pipeManager, View view);

  void input(String text, TypingOption option, OnMessageDisplayedCallback callback);

  void input(String text, OnMessageDisplayedCallback callback);

  void display(String message, Pipe pipe);

  void display(DialogMessage message);

  void display(View view, AdvanceConsole.ViewEventCallback callback);

  void display(Overlay.IDisplayable view, AdvanceConsole.ViewEventCallback callback);

  void notify(Pipe pipe);

  /**
   * DefaultLauncher passes the argument of its own getLastInput straight through to this method.
   */
  String getLastInput(int offset);

  void clear(boolean justText);

  void reset(int mode);

  void scrollDown();

  void changeNotificationStyle(int notifyStyle);

  void setTextColor(int textColor);

  void setTextSize(int textSize);

  void setTypeface(Typeface typeface);

  void onPause();

  void onResume();

  void stop();
}
