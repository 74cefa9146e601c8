package indi.shinado.piping.addons.icons;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.ss.aris.open.icons.AbsIconPackManager;
import com.ss.aris.open.icons.FolderItemLayout;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Icons from an Android icon pack (an app whose res/xml/appfilter.xml maps
 * ComponentInfo{package/activity} to its drawables); activities the pack leaves out, or all of
 * them when no pack is chosen, keep their own icon.
 */
public class AndroidIconPackManager extends AbsIconPackManager {

  protected final Context context;
  private final String iconPack;
  private Map<String, String> filter;
  private Resources packResources;

  public AndroidIconPackManager(Context context, String iconPack) {
    this.context = context;
    this.iconPack = iconPack == null || iconPack.isEmpty() ? null : iconPack;
  }

  /** The package of the chosen pack, null when none is chosen. */
  public String getIconPack() {
    return iconPack;
  }

  private Map<String, String> filter() {
    if (filter != null) return filter;
    filter = new HashMap<>();
    if (iconPack == null) return filter;
    try {
      packResources = context.getPackageManager().getResourcesForApplication(iconPack);
      int id = packResources.getIdentifier("appfilter", "xml", iconPack);
      if (id == 0) return filter;
      XmlPullParser parser = packResources.getXml(id);
      for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
        if (e == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
          String component = parser.getAttributeValue(null, "component");
          String drawable = parser.getAttributeValue(null, "drawable");
          if (component != null && drawable != null) filter.put(component, drawable);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return filter;
  }

  @Override
  public Drawable getIconForPackage(ComponentName componentName) {
    String name = filter().get("ComponentInfo{" + componentName.getPackageName() + "/" + componentName.getClassName() + "}");
    if (name != null && packResources != null) {
      int id = packResources.getIdentifier(name, "drawable", iconPack);
      if (id != 0) return packResources.getDrawable(id, null);
    }
    try {
      return context.getPackageManager().getActivityIcon(componentName);
    } catch (PackageManager.NameNotFoundException e) {
      return null;
    }
  }

  @Override
  public boolean loadIconForPackage(FolderItemLayout itemLayout, ComponentName componentName, int themeColor) {
    Drawable icon = getIconForPackage(componentName);
    if (icon == null) return false;
    itemLayout.getIconView().setImageDrawable(icon);
    return true;
  }
}
