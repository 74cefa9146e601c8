package com.ss.aris.open.console.impl;

import com.ss.aris.open.console.Console;

/**
 * A console running on the device, with an input that can be switched between plain and hidden
 * text.
 */
public interface DeviceConsole extends Console {

  void setInputType(InputType inputType);

  enum InputType {
    TEXT, PASSWORD
  }
}
