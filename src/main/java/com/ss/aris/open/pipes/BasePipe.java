package com.ss.aris.open.pipes;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.ss.aris.open.console.impl.DeviceConsole;
import com.ss.aris.open.icons.FolderItemLayout;
import com.ss.aris.open.pipes.entity.Instruction;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.aris.open.pipes.pri.PRI;
import com.ss.aris.open.pipes.search.translator.AbsTranslator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import indi.shinado.piping.config.InternalConfigs;

/**
 * A command the console offers. The pipe manager gives it its context, console and manager,
 * loads it, asks it for the pipes that match typed text (getResults) and runs the one chosen
 * (startExecution).
 */
public abstract class BasePipe {

  private final int id;
  protected Context context;
  protected DeviceConsole console;
  protected OutputCallback consoleCallback;
  protected InternalConfigs configurations;
  protected IPipeManager pipeManager;

  public BasePipe(int id) {
    this.id = id;
  }

  public int getId() {
    return id;
  }

  /**
   * Builds new configs for this package on every call, so setContext must run before anything
   * reads configurations.
   */
  public void setContext(Context context, String packageName) {
    this.context = context;
    this.configurations = new InternalConfigs(context, packageName);
  }

  public void setConsole(DeviceConsole console) {
    this.console = console;
    // The output callback is read once here: replacing the console means calling this again, and a
    // null console leaves it null.
    this.consoleCallback = console == null ? null : console.getOutputCallback();
  }

  public void setPipeManager(IPipeManager pipeManager) {
    this.pipeManager = pipeManager;
  }

  /**
   * An empty name never matches in SearchableName, so a base pipe that keeps this default is not
   * found by typing.
   */
  public String getDisplayName() {
    return "";
  }

  /** The pipe that stands for this base pipe itself: its id, its name, nothing to run. */
  public Pipe getDefaultPipe() {
    Pipe pipe = new Pipe(id, getDisplayName());
    pipe.setBasePipe(this);
    return pipe;
  }

  /** Everything this pipe offers; a plain pipe offers only its default pipe. */
  public List<Pipe> getAll() {
    List<Pipe> list = new ArrayList<>();
    Pipe p = getDefaultPipe();
    // An override of getDefaultPipe may return null; the list is then empty.
    if (p != null) list.add(p);
    return list;
  }

  /** The pipe a script names: the default pipe carrying the script's executable. */
  public Pipe getByValue(String value) {
    PRI pri = PRI.parse(value);
    Pipe def = getDefaultPipe();
    if (pri == null || def == null) return null;
    Pipe pipe = new Pipe(def);
    // A script with no executable keeps the default's empty one.
    if (!pri.getExecutable().isEmpty()) pipe.setExecutable(pri.getExecutable());
    return pipe;
  }

  public abstract void load(AbsTranslator translator, OnItemsLoadedListener listener, int timestamp);

  /** The pipes of this base pipe that match what was typed, each ranked by its key index. */
  public abstract Collection<Pipe> getResults(Instruction instruction);

  public abstract void execute(Pipe pipe);

  public abstract void acceptInput(Pipe pipe, String input, Pipe.PreviousPipes previous, OutputCallback callback);

  public abstract void getOutput(Pipe pipe, OutputCallback callback);

  public void startExecution(Pipe pipe) {
    execute(pipe);
  }

  /** Loads the items again; pipes with nothing cached have nothing to do. */
  public void refresh() {
  }

  public boolean hasResult(Pipe pipe) {
    return false;
  }

  public boolean donotClearResults(Pipe pipe) {
    return false;
  }

  /**
   * 0 means no icon, and getIcon then gives null.
   */
  public int resolveDefaultIcon(Pipe pipe) {
    return 0;
  }

  public boolean shouldApplyColor() {
    return true;
  }

  public Drawable getIcon(Pipe pipe) {
    int res = resolveDefaultIcon(pipe);
    // A non-zero id needs the context from setContext.
    return res == 0 ? null : ContextCompat.getDrawable(context, res);
  }

  public void displayIcon(Pipe pipe, FolderItemLayout layout, int color) {
    ImageView icon = layout.getIconView();
    icon.setImageDrawable(getIcon(pipe));
    // SRC_IN paints every opaque pixel with the color, leaving the icon's shape; clearing
    // otherwise drops a tint left from an earlier pipe on the same layout.
    if (shouldApplyColor()) icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    else icon.clearColorFilter();
    layout.getLabelView().setText(pipe.getDisplayName());
  }

  public interface OutputCallback {
    void onOutput(String output);
  }

  public interface OnItemsLoadedListener {
    /**
     * The timestamp comes back as it was given, so the listener can tell which load finished.
     */
    void onItemsLoaded(BasePipe pipe, int timestamp);
  }
}
