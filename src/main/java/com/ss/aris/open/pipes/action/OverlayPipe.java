package com.ss.aris.open.pipes.action;

import com.ss.aris.open.pipes.entity.Pipe;

/**
 * An action that opens a view over the console; it takes no parameters, so running it always
 * comes to onParamsEmpty.
 */
public abstract class OverlayPipe extends SimpleActionPipe {

  public OverlayPipe(int id) {
    super(id);
  }

  public abstract void onParamsEmpty(Pipe pipe, OutputCallback callback);

  /**
   * Every run path of SimpleActionPipe ends here, so the input and previous pipes are not used.
   */
  @Override
  public void doExecute(Pipe pipe, OutputCallback callback) {
    onParamsEmpty(pipe, callback);
  }
}
