/*
 * Puts a transparent one-pixel EditText in front of the system input method. Each change to its
 * text replaces the whole text of the input view. The GO action or an Enter key appends a newline
 * through onEnter and then empties the field. showing records the result of the last show or hide
 * request rather than reading the keyboard's actual state.
 */
package indi.shinado.piping.console.io;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ss.aris.open.console.IConsoleHelper;
import com.ss.aris.open.console.impl.DeviceConsole;
import com.ss.aris.open.console.impl.IInputView;

/**
 * Typing through the system input method: a hidden one-pixel field takes the keys and hands
 * them to the input view; the enter action runs the line.
 */
public class InputMethodIOHelper extends BaseIOHelper {

  private EditText field;
  private boolean showing;

  @Override
  public void connect(Activity activity, ViewGroup parent, boolean landscape, IInputView inputView, IConsoleHelper helper) {
    super.connect(activity, parent, landscape, inputView, helper);
    // The field is made once, and only when there is a parent to add it to; with a null parent,
    // showInput and hideInput return false.
    if (field == null && parent != null) {
      field = new EditText(activity);
      // The field is invisible but still laid out, so it can take focus and receive keys.
      field.setAlpha(0f);
      field.setSingleLine(true);
      field.setImeOptions(EditorInfo.IME_ACTION_GO);
      field.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
          if (connected && inputView != null) inputView.setInput(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
      });
      // Some input methods send an Enter key event instead of the GO action, and both count as
      // enter.
      field.setOnEditorActionListener((v, actionId, event) -> {
        if (actionId == EditorInfo.IME_ACTION_GO || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
          onEnter();
          // The newline goes out before the field is cleared; clearing then fires the watcher,
          // which empties the input view.
          field.setText("");
          return true;
        }
        return false;
      });
      parent.addView(field, new ViewGroup.LayoutParams(1, 1));
    }
    // Applied again now that the field exists, since the type may have been set before connect.
    setInputType(inputType);
  }

  @Override
  public void setInputType(DeviceConsole.InputType type) {
    super.setInputType(type);
    if (field != null) {
      field.setInputType(type == DeviceConsole.InputType.PASSWORD
              ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
              : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }
  }

  @Override
  public boolean isShowing() {
    return showing;
  }

  @Override
  public boolean showInput(boolean now) {
    if (field == null || activity == null) return false;
    field.requestFocus();
    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    // showing holds the answer of showSoftInput, so it is false when the input method refused to
    // show.
    showing = imm != null && imm.showSoftInput(field, 0);
    return showing;
  }

  @Override
  public boolean hideInput(boolean now) {
    if (field == null || activity == null || !showing) return false;
    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    // Cleared before the call, so a hide that fails still counts as hidden.
    showing = false;
    return imm != null && imm.hideSoftInputFromWindow(field.getWindowToken(), 0);
  }

  @Override
  public void clearInput() {
    super.clearInput();
    if (field != null) field.setText("");
  }

  @Override
  public void destroy() {
    super.destroy();
    if (field != null && parent != null) parent.removeView(field);
    field = null;
  }
}
