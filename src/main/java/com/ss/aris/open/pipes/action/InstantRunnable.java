package com.ss.aris.open.pipes.action;

import com.ss.aris.open.pipes.entity.Pipe;

import java.util.List;

/**
 * A pipe whose pipes can be offered as instant runs (run on typed text without a search).
 */
public interface InstantRunnable {
  List<Pipe> getInstantRunnables();
}
