/*
 * Lists the pipes found for typed text. setup gives it a context, console, console helper and
 * parent view. displayResult shows a list of pipes, and clear empties it. The find methods return
 * the view shown for a pipe or an alias id, and the setters style the text.
 */
package com.ss.aris.open.results;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.ss.aris.open.console.Console;
import com.ss.aris.open.console.IConsoleHelper;
import com.ss.aris.open.console.functionality.ITextureAris;
import com.ss.aris.open.pipes.entity.Pipe;

import java.util.List;

/**
 * Where the pipes found for typed text are listed.
 */
public interface IResultView {

  void setup(Context context, Console console, IConsoleHelper consoleHelper, ViewGroup parent);

  void reset();

  void setTextColor(ITextureAris.ColorType type, int color);

  void setTextSize(int size);

  void displayResult(List<Pipe> pipes);

  void clear(boolean animated);

  View findViewByPipe(Pipe pipe);

  View findViewByAliasId(int aliasId);

  void setTypeface(Typeface typeface);
}
