/*
 * Builds an on-screen keyboard of TextView keys inside the parent given to connect and forwards
 * presses to onText, onBackspace and onEnter. build throws away and recreates the whole view tree
 * from the current fields and keeps only the old visibility, so each setter that changes looks or
 * layout calls it. The bottom row's toggle key switches between the letter layout and the SYMBOLS
 * page; showInput and hideInput only change visibility.
 */
package com.shinado.piping.keyboard;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.aris.open.console.IConsoleHelper;
import com.ss.aris.open.console.impl.IInputView;

import indi.shinado.piping.console.io.BaseIOHelper;

/**
 * The built-in keyboard: rows of keys drawn into the launcher's input area. Letters (or, on the
 * "123" page, digits and signs) go to the input view; space, backspace and enter as usual. With
 * symbols displayed (a keyboard setting) the letters have the digits row above them.
 * Colours, key size (style), layout (0 qwerty, 1 abc), click sound and vibration can be set.
 */
public class KeyboardIOHelper extends BaseIOHelper implements KeyboardModeHelper {

  /**
   * Each row string becomes one key per character; the layout setting indexes this array.
   */
  private static final String[][] LAYOUTS = {
          {"qwertyuiop", "asdfghjkl", "zxcvbnm"},
          {"abcdefghi", "jklmnopqr", "stuvwxyz"}};
  /**
   * SYMBOLS[0], the digit row, is also the number row shown above the letters.
   */
  private static final String[] SYMBOLS = {"1234567890", "-/:;()$&@\"", ".,?!'#%*+="};

  private LinearLayout keyboard;
  private int textColor = 0xffffffff;
  private int buttonColor = 0x33ffffff;
  private int backgroundColor = 0xff000000;
  private boolean sound = true;
  /**
   * Vibration length in milliseconds; 0 or less turns vibration off.
   */
  private int vibrate;
  /**
   * Each style step adds 4 dp to the 8 dp vertical key padding; style 2 gives 16 dp.
   */
  private int style;
  private int layout;
  /**
   * symbols is the page the toggle key flips; numberRow is the keyboard setting from
   * displaySymbols.
   */
  private boolean symbols;
  private boolean numberRow;

  @Override
  public void connect(Activity activity, ViewGroup parent, boolean landscape, IInputView inputView, IConsoleHelper helper) {
    super.connect(activity, parent, landscape, inputView, helper);
    build();
  }

  private void build() {
    // Without an activity and a parent nothing is built, but setters still keep their values for
    // the next build.
    if (activity == null || parent == null) return;
    // A keyboard built for the first time starts hidden (GONE).
    boolean visible = keyboard != null && keyboard.getVisibility() == View.VISIBLE;
    if (keyboard != null) parent.removeView(keyboard);
    keyboard = new LinearLayout(activity);
    keyboard.setOrientation(LinearLayout.VERTICAL);
    keyboard.setBackgroundColor(backgroundColor);
    // The SYMBOLS page skips the extra digit row because it already begins with it.
    if (numberRow && !symbols) addRow(SYMBOLS[0]);
    for (String row : symbols ? SYMBOLS : LAYOUTS[layout]) addRow(row);
    LinearLayout last = row();
    // A null key marks the page toggle, which press handles apart from text keys.
    addKey(last, symbols ? "abc" : "123", 1.5f, null);
    addKey(last, "space", 4, " ");
    addKey(last, "del", 1.5f, "\b");
    addKey(last, "enter", 2, "\n");
    keyboard.setVisibility(visible ? View.VISIBLE : View.GONE);
    parent.addView(keyboard, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
  }

  private void addRow(String keys) {
    LinearLayout line = row();
    for (char c : keys.toCharArray()) addKey(line, String.valueOf(c), 1, String.valueOf(c));
  }

  private LinearLayout row() {
    LinearLayout line = new LinearLayout(activity);
    keyboard.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return line;
  }

  private void addKey(LinearLayout line, String label, float weight, final String key) {
    TextView tv = new TextView(activity);
    tv.setText(label);
    tv.setGravity(Gravity.CENTER);
    tv.setTextColor(textColor);
    tv.setBackgroundColor(buttonColor);
    tv.setTypeface(Typeface.MONOSPACE);
    // The padding is in dp scaled by density; at density 2 and style 1, (8 + 4) * 2 = 24 px.
    int pad = (int) ((8 + 4 * style) * activity.getResources().getDisplayMetrics().density);
    tv.setPadding(0, pad, 0, pad);
    tv.setOnClickListener(v -> press(v, key));
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight);
    // These margins are raw pixels, not dp.
    lp.setMargins(2, 2, 2, 2);
    line.addView(tv, lp);
  }

  private void press(View v, String key) {
    if (sound) v.playSoundEffect(SoundEffectConstants.CLICK);
    if (vibrate > 0) {
      Vibrator vibrator = (Vibrator) activity.getSystemService(Activity.VIBRATOR_SERVICE);
      // Vibration needs API 26 (O) for VibrationEffect; older devices click without vibrating.
      if (vibrator != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) vibrator.vibrate(VibrationEffect.createOneShot(vibrate, VibrationEffect.DEFAULT_AMPLITUDE));
    }
    if (key == null) {
      // Flipping the page rebuilds the whole keyboard, keeping its current visibility.
      symbols = !symbols;
      build();
    }
    else if (key.equals("\b")) onBackspace();
    else if (key.equals("\n")) onEnter();
    else onText(key);
  }

  @Override
  public boolean isShowing() {
    return keyboard != null && keyboard.getVisibility() == View.VISIBLE;
  }

  @Override
  public boolean showInput(boolean now) {
    // Returns false when nothing changed: no keyboard yet, or one already shown.
    if (keyboard == null || isShowing()) return false;
    keyboard.setVisibility(View.VISIBLE);
    return true;
  }

  @Override
  public boolean hideInput(boolean now) {
    if (!isShowing()) return false;
    keyboard.setVisibility(View.GONE);
    return true;
  }

  @Override
  public void destroy() {
    super.destroy();
    if (keyboard != null && parent != null) parent.removeView(keyboard);
    // With keyboard null, isShowing is false and showInput does nothing until build runs again.
    keyboard = null;
  }

  public void setTextColor(int color) {
    textColor = color;
    build();
  }

  public void setButtonColor(int color) {
    buttonColor = color;
    build();
  }

  public void setBackgroundColor(int color) {
    backgroundColor = color;
    build();
  }

  public void setKeyboardSoundEffectEnabled(boolean enabled) {
    sound = enabled;
  }

  public void setKeyboardVibrate(int duration) {
    vibrate = duration;
  }

  public void setKeyboardStyle(int style) {
    this.style = style;
    build();
  }

  public void setLayout(int layout) {
    // A layout outside the array falls back to 0 (qwerty).
    this.layout = layout >= 0 && layout < LAYOUTS.length ? layout : 0;
    build();
  }

  public void displaySymbols(boolean show) {
    numberRow = show;
    build();
  }
}
