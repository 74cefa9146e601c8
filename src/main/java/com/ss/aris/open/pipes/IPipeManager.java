package com.ss.aris.open.pipes;

import com.ss.aris.open.pipes.entity.Pipe;

import java.util.Collection;
import java.util.TreeSet;

/**
 * Holds the loaded pipes: finds them by id, by script and by typed text.
 */
public interface IPipeManager {

  BasePipe getBasePipeById(int id);

  Pipe getPipeByScript(String script);

  Collection<BasePipe> getAllPipes();

  /**
   * Pipes that compare as equal are kept only once.
   */
  TreeSet<Pipe> search(String input);

  void execute(Pipe pipe);

  void start();
}
