package com.ss.aris.open.icons;

import android.content.ComponentName;
import android.graphics.drawable.Drawable;

/**
 * Gives the icon of an app's activity, from an icon pack when one is chosen.
 */
public abstract class AbsIconPackManager {

  public abstract Drawable getIconForPackage(ComponentName componentName);

  /** Puts the icon into the layout; false when there is none. */
  public abstract boolean loadIconForPackage(FolderItemLayout itemLayout, ComponentName componentName, int themeColor);
}
