package com.ss.aris.open.console;

import com.ss.aris.open.pipes.entity.Pipe;

/**
 * What a result view calls back into when a result is tapped or long-pressed.
 */
public interface IConsoleHelper {
  /**
   * Passed to KeyboardIOHelper.connect along with the input view.
   */
  void execute(Pipe pipe);

  void selectOnLongPress(Pipe pipe);
}
