package indi.shinado.piping.pipes;

import com.ss.aris.open.pipes.BasePipe;

import java.util.List;

/**
 * The registry of pipes: a new instance of every pipe the launcher offers, each with its id.
 */
public interface IPipesLoader {
  /**
   * Called on every AbsPipeManager.load. Ids must be unique, or a later pipe replaces an earlier
   * one.
   */
  List<BasePipe> load();
}
