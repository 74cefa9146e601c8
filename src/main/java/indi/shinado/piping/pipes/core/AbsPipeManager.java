package indi.shinado.piping.pipes.core;

import android.content.Context;

import com.ss.aris.open.console.impl.DeviceConsole;
import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.IPipeManager;
import com.ss.aris.open.pipes.entity.Instruction;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.aris.open.pipes.pri.PRI;
import com.ss.aris.open.pipes.search.translator.AbsTranslator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import indi.shinado.piping.pipes.IPipesLoader;

/**
 * Loads the pipes of a registry into one console, then finds them by id, by script
 * (pipe://id=N/exe=...) and by typed text.
 */
public abstract class AbsPipeManager implements IPipeManager, BasePipe.OnItemsLoadedListener {

  protected final Context context;
  protected final DeviceConsole console;
  protected AbsTranslator translator = new AbsTranslator.Default();
  /**
   * Keyed by id in load order. A pipe with a repeated id replaces the earlier one but keeps its
   * place.
   */
  private final Map<Integer, BasePipe> pipes = new LinkedHashMap<>();
  /**
   * Exclusions stay for all later loads, and take effect only at the next load.
   */
  private final Set<Integer> excluded = new HashSet<>();
  /**
   * Raised on every start, so each round of loading carries its own stamp.
   */
  private int timestamp;

  public AbsPipeManager(Context context, DeviceConsole console) {
    this.context = context;
    this.console = console;
  }

  /** Leaves the pipe with this id out of the next load. */
  public void excludePipe(int id) {
    excluded.add(id);
  }

  /** Creates every registered pipe that is not excluded, gives it this console, then loads it. */
  public void load(IPipesLoader loader) {
    // Pipes from an earlier load are dropped, not reused.
    pipes.clear();
    for (BasePipe pipe : loader.load()) {
      if (excluded.contains(pipe.getId())) continue;
      // Every pipe gets its context, console and manager before start calls its load.
      pipe.setContext(context, context.getPackageName());
      pipe.setConsole(console);
      pipe.setPipeManager(this);
      pipes.put(pipe.getId(), pipe);
    }
    start();
  }

  /** Loads the items of every pipe again (apps, aliases...). */
  @Override
  public void start() {
    timestamp++;
    // Iterates a copy, so the loop does not break if the map changes during a pipe's load.
    for (BasePipe pipe : new ArrayList<>(pipes.values())) {
      pipe.load(translator, this, timestamp);
    }
  }

  @Override
  public void onItemsLoaded(BasePipe pipe, int timestamp) {
  }

  @Override
  public BasePipe getBasePipeById(int id) {
    return pipes.get(id);
  }

  @Override
  public Collection<BasePipe> getAllPipes() {
    // This is a live view of the map, not a copy.
    return pipes.values();
  }

  /** The pipe a script names, or null for text that is no pipe script or names no loaded pipe. */
  @Override
  public Pipe getPipeByScript(String script) {
    PRI pri = PRI.parse(script);
    // Only the "pipe" head is accepted; text that does not parse, or has another head, gives null.
    if (pri == null || !"pipe".equals(pri.head)) return null;
    BasePipe base = getBasePipeById(pri.getId());
    return base == null ? null : base.getByValue(script);
  }

  /** Every pipe matching the typed text, closest matches first. */
  @Override
  public TreeSet<Pipe> search(String input) {
    TreeSet<Pipe> result = new TreeSet<>();
    Instruction instruction = new Instruction(input);
    // Empty input returns an empty set without asking any pipe.
    if (instruction.isEmpty()) return result;
    for (BasePipe pipe : pipes.values()) {
      // The TreeSet orders by Pipe's comparison; of results that compare equal, only the first is
      // kept.
      result.addAll(pipe.getResults(instruction));
    }
    return result;
  }

  @Override
  public void execute(Pipe pipe) {
    if (pipe != null) pipe.startExecution();
  }
}
