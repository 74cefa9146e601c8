package com.ss.aris.open.pipes.search;

import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.entity.Instruction;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.aris.open.pipes.pri.PRI;

import java.util.ArrayList;
import java.util.Collection;
import java.util.TreeSet;

/**
 * A pipe that keeps many items (apps, contacts, aliases) and finds them by their searchable
 * names.
 */
public abstract class SearchablePipe extends BasePipe {

  private final ArrayList<Pipe> items = new ArrayList<>();

  public SearchablePipe(int id) {
    super(id);
  }

  protected void putItemInMap(Pipe pipe) {
    // Items that already have a base pipe keep it; only those without one are given this pipe.
    if (pipe.getBasePipe() == null) pipe.setBasePipe(this);
    // There is no duplicate check: a pipe put twice is listed twice, though search shows it once.
    items.add(pipe);
  }

  protected void removeItemInMap(Pipe pipe) {
    // Removes the first item equal by id, name and executable; keyIndex does not matter.
    items.remove(pipe);
  }

  /** The live list of items, in the order they were put. */
  @Override
  public ArrayList<Pipe> getAll() {
    // Not a copy: changes by callers change the items, and putting or removing while iterating
    // throws ConcurrentModificationException.
    return items;
  }

  /** The items whose names match the key, closest first. */
  public TreeSet<Pipe> search(String key) {
    TreeSet<Pipe> result = new TreeSet<>();
    for (Pipe item : items) {
      int rank = item.getSearchableName().match(key);
      if (rank >= 0) {
        // The rank goes on a copy so the stored items are not changed.
        Pipe p = new Pipe(item);
        p.setKeyIndex(rank);
        result.add(p);
      }
    }
    return result;
  }

  public TreeSet<Pipe> search(Instruction instruction) {
    return search(instruction.pre);
  }

  @Override
  public Collection<Pipe> getResults(Instruction instruction) {
    TreeSet<Pipe> set = search(instruction);
    // An override of search may return null; callers still get an empty set.
    return set == null ? new TreeSet<Pipe>() : set;
  }

  /** The item whose executable the script names, or null. */
  @Override
  public Pipe getByValue(String value) {
    PRI pri = PRI.parse(value);
    if (pri == null) return null;
    for (Pipe item : items) {
      // Matched by executable only: the script's id is ignored and the first item with that
      // executable wins.
      if (item.getExecutable().equals(pri.getExecutable())) return item;
    }
    return null;
  }
}
