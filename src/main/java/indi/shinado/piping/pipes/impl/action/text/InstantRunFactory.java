package indi.shinado.piping.pipes.impl.action.text;

import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the stored instant runs: the scripts, and the watched folders (entries whose executable
 * is a path).
 */
public class InstantRunFactory {

  public static List<InstantEntity> getInstantRun() {
    List<InstantEntity> result = new ArrayList<>();
    for (InstantEntity e : all()) if (!isWatch(e)) result.add(e);
    return result;
  }

  public static List<InstantEntity> getWatchList() {
    List<InstantEntity> result = new ArrayList<>();
    for (InstantEntity e : all()) if (isWatch(e)) result.add(e);
    return result;
  }

  private static boolean isWatch(InstantEntity e) {
    // A leading slash marks a folder path. A null executable counts as a script.
    return e.executable != null && e.executable.startsWith("/");
  }

  private static List<InstantEntity> all() {
    // Reads the whole table on each call, so both lists share the stored order.
    return new Select().from(InstantEntity.class).orderBy("cIndex ASC").execute();
  }
}
