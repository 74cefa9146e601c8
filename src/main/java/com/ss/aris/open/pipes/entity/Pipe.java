package com.ss.aris.open.pipes.entity;

import android.graphics.drawable.Drawable;

import com.ss.aris.open.icons.FolderItemLayout;
import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.impl.ScriptConvertor;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

import indi.shinado.piping.pipes.impl.action.text.InstantEntity;

/**
 * One thing a base pipe offers: a name to show, what it runs (the executable), the base pipe
 * that runs it and the pipe it follows in a chain. Results sort by how well they matched the
 * typed text, then by name.
 */
public class Pipe implements Comparable<Pipe> {

  private int id;
  /**
   * displayName and executable must stay non-null: equals, hashCode and compareTo call methods on
   * them.
   */
  private String displayName = "";
  private String executable = "";
  private SearchableName searchableName;
  private BasePipe basePipe;
  /**
   * Every pipe, copies included, starts with its own empty chain.
   */
  private PreviousPipes previous = new PreviousPipes();
  private int keyIndex;

  public Pipe(int id) {
    this.id = id;
  }

  public Pipe(int id, String displayName) {
    this(id, displayName, "");
  }

  public Pipe(int id, String displayName, String executable) {
    // Splitting on single blanks means two blanks leave an empty word, which match skips.
    this(id, displayName, new SearchableName(displayName.split(" ")), executable);
  }

  public Pipe(int id, String displayName, SearchableName searchableName, String executable) {
    this.id = id;
    this.displayName = displayName;
    this.searchableName = searchableName;
    this.executable = executable;
  }

  public Pipe(Pipe pipe) {
    // The copy keeps base pipe and key index but not the previous chain.
    this(pipe.id, pipe.displayName, pipe.searchableName, pipe.executable);
    this.basePipe = pipe.basePipe;
    this.keyIndex = pipe.keyIndex;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getDisplayName() {
    return displayName;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  public String getExecutable() {
    return executable;
  }

  public void setExecutable(String executable) {
    this.executable = executable;
  }

  public SearchableName getSearchableName() {
    // Without words the whole name is one word, so only ranks 0 and 1 can match: "Open Settings"
    // is not found by "set".
    return searchableName == null ? new SearchableName(displayName) : searchableName;
  }

  public void setSearchableName(SearchableName searchableName) {
    this.searchableName = searchableName;
  }

  public BasePipe getBasePipe() {
    return basePipe;
  }

  public void setBasePipe(BasePipe basePipe) {
    this.basePipe = basePipe;
  }

  public PreviousPipes getPrevious() {
    return previous;
  }

  public int getKeyIndex() {
    return keyIndex;
  }

  public void setKeyIndex(int keyIndex) {
    this.keyIndex = keyIndex;
  }

  /** Runs this pipe through its base pipe; a pipe without one does nothing. */
  public void startExecution() {
    if (basePipe != null) basePipe.startExecution(this);
  }

  public void displayIcon(FolderItemLayout layout, int color) {
    if (basePipe != null) basePipe.displayIcon(this, layout, color);
  }

  public Drawable getIconDrawable() {
    return basePipe == null ? null : basePipe.getIcon(this);
  }

  public boolean donotClearResults() {
    return basePipe != null && basePipe.donotClearResults(this);
  }

  public boolean hasResult() {
    return basePipe != null && basePipe.hasResult(this);
  }

  /** This pipe as an instant run entry, or null when its script cannot be written. */
  public InstantEntity toInstantRun() {
    try {
      return new InstantEntity(ScriptConvertor.getScript(this), displayName,
              basePipe == null ? "" : basePipe.getDisplayName());
    } catch (UnsupportedEncodingException e) {
      return null;
    }
  }

  @Override
  public int compareTo(Pipe o) {
    // Rank comes first: a lower keyIndex sorts earlier whatever the name.
    if (keyIndex != o.keyIndex) return keyIndex < o.keyIndex ? -1 : 1;
    // Locale.ROOT keeps the order the same under every device locale.
    int c = displayName.toLowerCase(Locale.ROOT).compareTo(o.displayName.toLowerCase(Locale.ROOT));
    if (c != 0) return c;
    // id and executable break ties so different pipes with one name both stay in a TreeSet. Names
    // that differ only in case, with the same id and executable, compare as 0 and a TreeSet keeps
    // one.
    if (id != o.id) return id < o.id ? -1 : 1;
    return executable.compareTo(o.executable);
  }

  @Override
  public boolean equals(Object o) {
    // keyIndex is not part of equality, though compareTo reads it: one pipe ranked twice is equal
    // to itself yet does not compare as 0.
    if (!(o instanceof Pipe)) return false;
    Pipe p = (Pipe) o;
    return id == p.id && displayName.equals(p.displayName) && executable.equals(p.executable);
  }

  @Override
  public int hashCode() {
    return (id * 31 + displayName.hashCode()) * 31 + executable.hashCode();
  }

  @Override
  public String toString() {
    return displayName + "(" + id + ":" + executable + ")";
  }

  /**
   * The pipe this one follows in a chain; get() is null for the first link.
   */
  public static class PreviousPipes {
    private Pipe pipe;

    public Pipe get() {
      return pipe;
    }

    public void add(Pipe pipe) {
      // Replaces, not appends: only the last pipe given is kept.
      this.pipe = pipe;
    }
  }
}
