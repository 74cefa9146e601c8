package com.ss.aris.open.pipes.impl;

import com.ss.aris.open.pipes.IPipeManager;
import com.ss.aris.open.pipes.entity.Pipe;

/**
 * Turns scripts back into the pipes they name.
 */
public class ScriptExecutor {

  /** The pipe a script names, or null when the manager is missing or knows no such pipe. */
  public static Pipe getPipe(IPipeManager manager, String script) {
    // A null script returns before the manager is asked.
    if (manager == null || script == null) return null;
    return manager.getPipeByScript(script);
  }

  /** An alias' executable is a script; this gives the pipe it stands for. */
  public static Pipe convert(IPipeManager manager, String executable) {
    // The same lookup as getPipe; the executable is not checked to be a script.
    return getPipe(manager, executable);
  }
}
