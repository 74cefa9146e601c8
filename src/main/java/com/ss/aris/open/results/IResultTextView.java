package com.ss.aris.open.results;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.ss.aris.open.pipes.entity.Pipe;

/**
 * One result in a result view. Type tells which borders the item joins: to the pipe before it
 * (INPUT), after it (OUTPUT), both or none.
 */
public abstract class IResultTextView {

  protected final Context context;
  protected final ViewGroup parent;

  public IResultTextView(Context context, ViewGroup parent) {
    this.context = context;
    this.parent = parent;
  }

  public abstract View getView(ViewGroup parent, String defStyle);

  public View getView() {
    // Uses the parent given to the constructor and no style.
    return getView(parent, null);
  }

  public abstract void setTextSize(int size);

  public abstract void display(Pipe pipe, int color, boolean showBorder, Type type);

  public abstract void setTypeface(Typeface typeface);

  public enum Type {
    NONE, INPUT, OUTPUT, BOTH
  }
}
