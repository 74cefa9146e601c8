package com.ss.aris.open.console.impl;

import android.view.View;

import com.ss.aris.open.console.InputCallback;
import com.ss.aris.open.pipes.entity.Pipe;

/**
 * Adds terminal views, overlays, typing effects, blind mode and input listeners on top of
 * DeviceConsole. Implementations such as UtilityConsole may make every one of these do nothing.
 */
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
