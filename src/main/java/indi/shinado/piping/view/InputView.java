package indi.shinado.piping.view;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.ss.aris.open.console.Console;
import com.ss.aris.open.console.impl.IInputView;
import com.ss.aris.open.pipes.IPipeManager;
import com.ss.aris.open.pipes.entity.Pipe;

import java.util.TreeSet;

/**
 * The console's input line. Each change shows the pipes that match the text (or tells the
 * console there are none); a line break enters the text with the closest pipe. A blinking
 * cursor follows the text while ticking.
 */
public class InputView implements IInputView {

  private final TextView inputDisplay;
  private final TextView indicator;
  private final Console console;
  private final Handler handler = new Handler(Looper.getMainLooper());
  private final StringBuilder input = new StringBuilder();
  private boolean cursorOn;
  private boolean ticking;

  private final Runnable tick = new Runnable() {
    @Override
    public void run() {
      cursorOn = !cursorOn;
      render();
      // Reposts itself every 500 ms until stopTicking clears ticking, so the cursor toggles twice
      // a second.
      if (ticking) handler.postDelayed(this, 500);
    }
  };

  public InputView(TextView inputDisplay, TextView indicator, Console console) {
    this.inputDisplay = inputDisplay;
    this.indicator = indicator;
    this.console = console;
  }

  @Override
  public String getInput() {
    return input.toString();
  }

  @Override
  public void setInput(String text) {
    input.setLength(0);
    append(text);
    // append does nothing for empty text, so the cleared line is reported here.
    if (text.isEmpty()) changed();
  }

  @Override
  public void append(String s) {
    boolean changed = false;
    for (char c : s.toCharArray()) {
      if (c == '\n') {
        // Typed text is reported before enter reads it. Each break enters the line, even an empty
        // one after a previous break.
        if (changed) changed();
        enter();
        changed = false;
      } else {
        input.append(c);
        changed = true;
      }
    }
    // One change report per run of characters, not one per character.
    if (changed) changed();
  }

  @Override
  public void backspace() {
    // Nothing to remove, so no change is reported.
    if (input.length() == 0) return;
    input.setLength(input.length() - 1);
    changed();
  }

  private TreeSet<Pipe> results(String text) {
    IPipeManager manager = console.getPipeManager();
    // With no pipe manager, every text counts as having no match.
    return manager == null ? new TreeSet<Pipe>() : manager.search(text);
  }

  private void changed() {
    render();
    TreeSet<Pipe> found = results(input.toString());
    if (found.isEmpty()) console.onNothing();
    else console.displayResults(found.toArray(new Pipe[0]));
  }

  private void enter() {
    String text = input.toString();
    // Matches are taken before the line is cleared. The first in the set's order is the pick, or
    // null when there is none.
    TreeSet<Pipe> found = results(text);
    input.setLength(0);
    render();
    console.enter(found.isEmpty() ? null : found.first(), text);
  }

  private void render() {
    if (inputDisplay != null) inputDisplay.setText(ticking && cursorOn ? input + "_" : input.toString());
  }

  @Override
  public void startTicking() {
    // Posting tick twice would double the blink rate.
    if (ticking) return;
    ticking = true;
    handler.post(tick);
  }

  @Override
  public void stopTicking() {
    ticking = false;
    handler.removeCallbacks(tick);
    // The cursor ends off, so the line renders without the trailing underscore.
    cursorOn = false;
    render();
  }
}
