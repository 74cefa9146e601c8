/*
 * Makes one action searchable under its display name. Load reports at once, since there are no
 * items to fetch. Running, input and output all go to doExecute.
 */
package com.ss.aris.open.pipes.action;

import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.entity.Instruction;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.aris.open.pipes.entity.SearchableName;
import com.ss.aris.open.pipes.search.translator.AbsTranslator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A pipe that is one action: it is found by its display name and runs doExecute.
 */
public abstract class SimpleActionPipe extends BasePipe {

  public SimpleActionPipe(int id) {
    super(id);
  }

  public abstract void doExecute(Pipe pipe, OutputCallback callback);

  @Override
  public void load(AbsTranslator translator, OnItemsLoadedListener listener, int timestamp) {
    if (listener != null) listener.onItemsLoaded(this, timestamp);
  }

  @Override
  public Collection<Pipe> getResults(Instruction instruction) {
    List<Pipe> list = new ArrayList<>();
    // Ranks the text before the '.' against the name's words; "os" against "open settings" matches
    // only the initials "os", giving rank 3.
    int rank = new SearchableName(getDisplayName().split(" ")).match(instruction.pre);
    Pipe def = getDefaultPipe();
    if (rank >= 0 && def != null) {
      // The rank is set on a copy, so the default pipe keeps its own key index.
      Pipe pipe = new Pipe(def);
      pipe.setKeyIndex(rank);
      list.add(pipe);
    }
    return list;
  }

  @Override
  public void execute(Pipe pipe) {
    doExecute(pipe, consoleCallback);
  }

  @Override
  public void acceptInput(Pipe pipe, String input, Pipe.PreviousPipes previous, OutputCallback callback) {
    // The input and previous pipes are dropped; only the callback reaches doExecute.
    doExecute(pipe, callback);
  }

  @Override
  public void getOutput(Pipe pipe, OutputCallback callback) {
    doExecute(pipe, callback);
  }
}
