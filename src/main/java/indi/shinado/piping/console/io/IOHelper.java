package indi.shinado.piping.console.io;

import android.app.Activity;
import android.view.ViewGroup;

import com.ss.aris.open.console.IConsoleHelper;
import com.ss.aris.open.console.impl.DeviceConsole;
import com.ss.aris.open.console.impl.IInputView;

/**
 * How the user types: the built-in keyboard or the system input method, writing into the
 * console's input view.
 */
public interface IOHelper {

  /**
   * Sets the helper up once; switchInputView later binds it to another view and shows the input
   * when show is true.
   */
  void connect(Activity activity, ViewGroup parent, boolean landscape, IInputView inputView, IConsoleHelper helper);

  void switchInputView(IInputView inputView, IConsoleHelper helper, boolean show);

  void disconnect();

  void destroy();

  boolean isShowing();

  /**
   * Both return whether the call took effect.
   */
  boolean showInput(boolean now);

  boolean hideInput(boolean now);

  void clearInput();

  void setInputType(DeviceConsole.InputType type);

  /** An IO helper whose keys can take the console's typeface. */
  interface Configurable {
    void setTypeface(android.graphics.Typeface typeface);
  }
}
