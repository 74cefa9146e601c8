/*
 * Extends the device console contract with typing effects, blind mode, view and window overlays,
 * and input callbacks. It also adds one default method that turns a folder into a text listing.
 * That method hands the listing to input(String), so what happens to it depends on the
 * implementing console.
 */
package com.ss.aris.open.console.impl;

import android.view.View;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import com.ss.aris.open.console.InputCallback;
import com.ss.aris.open.pipes.entity.Pipe;

public interface AdvanceConsole extends DeviceConsole {

  void enableAutoTypingEffect();

  void disableAutoTypingEffect();

  void doBeforeExecute(DoBeforeExecute doBeforeExecute);

  void blindMode();

  void quitBlind();


  ITab displayViewInTerminal(View view, Pipe associatedPipe);
  Overlay displayOverlay(View view, Pipe pipe, int duration, int fading, ViewEventCallback viewEventCallback);
  Overlay displayStringInWindowOverlay(String text, WindowEventCallback windowEventCallback);

  void addInputCallback(InputCallback callback);

  View getOverlayByPipe(Pipe pipe);

  void removeOverlay(View view);

  void removeInputCallback(InputCallback callback);

  /** Opens the file at index: a folder's listing, its sub-folders marked with '/', goes to input. */
  default void execute(List<ArisFile> files, int index) {
    // An index outside the list throws IndexOutOfBoundsException.
    ArisFile f = files.get(index);
    // list() gives null for a non-folder or on an I/O error, which leaves only the name header.
    String[] names = f.file.list();
    StringBuilder sb = new StringBuilder(f.name).append(":\n");
    if (names != null) {
      // Natural String order is used. For example, folder docs holding sub-folder a and file b.txt
      // yields "docs:\na/\nb.txt\n".
      Arrays.sort(names);
      for (String n : names) sb.append(n).append(new File(f.file, n).isDirectory() ? "/" : "").append("\n");
    }
    input(sb.toString());
  }

  interface DoBeforeExecute {
    void then();
  }

  interface ViewEventCallback {
    boolean onViewClosed();
    void onFocusChange(boolean focusGranted);
  }

  interface WindowEventCallback {
    void onDismiss();
  }
}
