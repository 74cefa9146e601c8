package com.ss.aris.open.pipes.action;

import com.ss.aris.open.pipes.entity.Instruction;
import com.ss.aris.open.pipes.entity.Pipe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * An action that shows only when search(Instruction) gives it, e.g. on one exact word.
 */
public abstract class GhostActionPipe extends SimpleActionPipe {

  protected Pipe result;

  public GhostActionPipe(int id) {
    super(id);
    // Runs in the constructor before subclass fields are set, so a getDisplayName override that
    // reads them sees them unset.
    result = getDefaultPipe();
  }

  public abstract Pipe search(Instruction instruction);

  @Override
  public Collection<Pipe> getResults(Instruction instruction) {
    List<Pipe> list = new ArrayList<>();
    Pipe pipe = search(instruction);
    // Null means the action is not shown; there is never more than one result.
    if (pipe != null) list.add(pipe);
    return list;
  }
}
