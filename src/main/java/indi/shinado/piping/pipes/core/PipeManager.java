package indi.shinado.piping.pipes.core;

import android.content.Context;

import com.ss.aris.open.console.impl.DeviceConsole;
import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.entity.Pipe;

import indi.shinado.piping.pipes.impl.manage.AliasPipe;

/**
 * The launcher's pipe manager: besides finding pipes, it keeps the aliases (the folder and dock
 * entries) through the alias pipe, id 18.
 */
public class PipeManager extends AbsPipeManager {

  /**
   * Must match the id the loader gives the alias pipe.
   */
  public static final int ALIAS_ID = 18;

  public PipeManager(Context context, DeviceConsole console) {
    super(context, console);
  }

  public void addAlias(Pipe pipe) {
    BasePipe alias = getBasePipeById(ALIAS_ID);
    // Does nothing when id 18 is excluded, not loaded, or held by a pipe that is not an AliasPipe.
    if (alias instanceof AliasPipe) ((AliasPipe) alias).addAlias(pipe);
  }

  public void removeFromFolder(Pipe pipe) {
    BasePipe alias = getBasePipeById(ALIAS_ID);
    if (alias instanceof AliasPipe) ((AliasPipe) alias).removeAlias(pipe);
  }
}
