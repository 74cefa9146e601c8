package indi.shinado.piping.pipes.impl.search.applications;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.aris.open.pipes.search.SearchablePipe;
import com.ss.aris.open.pipes.search.translator.AbsTranslator;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import indi.shinado.piping.pipes.system.AppInstallChangeEvent;

/**
 * The launchable apps: one item per launcher activity, its executable "package,activity".
 * Running an item starts that activity; installs and removals update the list.
 */
public class ApplicationPipe extends SearchablePipe {

  /**
   * Kept from load, so items added later by package events get translated names too.
   */
  private AbsTranslator translator;
  private BroadcastReceiver receiver;

  public ApplicationPipe(int id) {
    super(id);
  }

  @Override
  public String getDisplayName() {
    return "apps";
  }

  @Override
  public void load(AbsTranslator translator, OnItemsLoadedListener listener, int timestamp) {
    this.translator = translator;
    // Cleared first, so a reload does not keep apps that were removed.
    getAll().clear();
    // A null package means every launcher activity on the device.
    for (ResolveInfo info : queryLaunchables(null)) putItemInMap(toPipe(info));
    registerReceiver();
    if (listener != null) listener.onItemsLoaded(this, timestamp);
  }

  private List<ResolveInfo> queryLaunchables(String packageName) {
    Intent intent = new Intent(Intent.ACTION_MAIN);
    intent.addCategory(Intent.CATEGORY_LAUNCHER);
    if (packageName != null) intent.setPackage(packageName);
    return context.getPackageManager().queryIntentActivities(intent, 0);
  }

  private Pipe toPipe(ResolveInfo info) {
    PackageManager pm = context.getPackageManager();
    CharSequence label = info.loadLabel(pm);
    // Falls back to the package name when the activity has no label.
    String name = label == null ? info.activityInfo.packageName : label.toString();
    Pipe pipe = new Pipe(getId(), name, translator == null ? null : translator.getName(name),
            info.activityInfo.packageName + "," + info.activityInfo.name);
    pipe.setBasePipe(this);
    return pipe;
  }

  private void registerReceiver() {
    // One receiver for the pipe's whole life; reloading does not register it again.
    if (receiver != null) return;
    receiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context c, Intent intent) {
        // Package broadcasts carry a "package:" URI whose scheme-specific part is the package
        // name.
        if (intent.getData() == null) return;
        String pkg = intent.getData().getSchemeSpecificPart();
        // Any action other than added only drops items. An update arrives as removed then added,
        // so its items are replaced.
        onPackageChanged(pkg, Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()));
      }
    };
    IntentFilter filter = new IntentFilter();
    filter.addAction(Intent.ACTION_PACKAGE_ADDED);
    filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
    filter.addDataScheme("package");
    // Registered on the application context, so it is not tied to the context the pipe was loaded
    // with.
    context.getApplicationContext().registerReceiver(receiver, filter);
  }

  /** Drops the package's items, adds them again when it was installed, and posts each change
   *  (flag 2 added, 1 removed). */
  void onPackageChanged(String pkg, boolean added) {
    // Iterates a copy, because items are removed from the map inside the loop.
    for (Pipe p : new ArrayList<>(getAll())) {
      // Matching "pkg," leaves alone packages whose names merely start with pkg, such as
      // pkg.extra.
      if (p.getExecutable().startsWith(pkg + ",")) {
        removeItemInMap(p);
        EventBus.getDefault().post(new AppInstallChangeEvent(1, p));
      }
    }
    if (added) {
      // For an installed package, asks again for its launcher activities, one item each.
      for (ResolveInfo info : queryLaunchables(pkg)) {
        Pipe p = toPipe(info);
        putItemInMap(p);
        EventBus.getDefault().post(new AppInstallChangeEvent(2, p));
      }
    }
  }

  /** The item of the package a script names ("pkg" or "pkg,activity"), or null. */
  @Override
  public Pipe getByValue(String value) {
    // An exact match of the whole script wins.
    Pipe exact = super.getByValue(value);
    if (exact != null) return exact;
    com.ss.aris.open.pipes.pri.PRI pri = com.ss.aris.open.pipes.pri.PRI.parse(value);
    if (pri == null) return null;
    // Otherwise only the package part is used, so "pkg,old.Main" still finds an item of pkg after
    // its activity changed.
    String pkg = pri.getExecutable().split(",")[0];
    for (Pipe p : getAll()) {
      // Returns the first item of that package in map order.
      if (p.getExecutable().startsWith(pkg + ",")) return p;
    }
    return null;
  }

  @Override
  public void execute(Pipe pipe) {
    String[] parts = pipe.getExecutable().split(",");
    Intent intent;
    // With an activity, that component is started. A bare package uses its launch intent, and
    // nothing starts when it has none.
    if (parts.length > 1) {
      intent = new Intent(Intent.ACTION_MAIN);
      intent.addCategory(Intent.CATEGORY_LAUNCHER);
      intent.setComponent(new ComponentName(parts[0], parts[1]));
    } else {
      intent = context.getPackageManager().getLaunchIntentForPackage(parts[0]);
      if (intent == null) return;
    }
    // NEW_TASK is required when starting from a context that is not an activity.
    // RESET_TASK_IF_NEEDED brings back an existing task the way a launcher does.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    context.startActivity(intent);
  }

  @Override
  public Drawable getIcon(Pipe pipe) {
    String[] parts = pipe.getExecutable().split(",");
    try {
      if (parts.length > 1) return context.getPackageManager().getActivityIcon(new ComponentName(parts[0], parts[1]));
      return context.getPackageManager().getApplicationIcon(parts[0]);
    } catch (PackageManager.NameNotFoundException e) {
      // A package or activity that no longer exists gives no icon.
      return null;
    }
  }

  @Override
  public void acceptInput(Pipe pipe, String input, Pipe.PreviousPipes previous, BasePipe.OutputCallback callback) {
  }

  @Override
  public void getOutput(Pipe pipe, BasePipe.OutputCallback callback) {
  }
}
