/*
 * Looks up icons by putting bundled icons, keyed by package name, in front of the inherited
 * icon-pack logic. A package missing from the map but starting with "id=" gets the entry stored
 * under "-1" when one exists. Everything else falls through to the superclass.
 */
package com.ss.berris.impl;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.ss.aris.open.icons.FolderItemLayout;

import indi.shinado.piping.addons.icons.AndroidIconPackManager;

import java.util.Map;

public class CustomIconPackManager extends AndroidIconPackManager {
    private Map<String, BundledIcon> iconMap;

    public CustomIconPackManager(Context context, String version, Map<String, BundledIcon> iconMap) {
        super(context, version);
        this.iconMap = iconMap;
    }

    @Override
    public Drawable getIconForPackage(ComponentName logicComponentName) {
        String pkg = logicComponentName.getPackageName();
        BundledIcon icon = iconMap.get(pkg);

        if (icon != null) {
            return new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), icon.getDrawableId()));
        }else if(pkg.startsWith("id=")){
           BundledIcon defaultIcon = iconMap.get("-1");
           if(defaultIcon != null){
               return new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), defaultIcon.getDrawableId()));
           }
        }
        return super.getIconForPackage(logicComponentName);
    }

    @Override
    public boolean loadIconForPackage(FolderItemLayout itemLayout, ComponentName logicComponentName, int themeColor) {
        // Bundled icons apply here only when no icon pack is selected; with a pack, the superclass
        // decides.
        if (getIconPack() == null) {
            String pkg = logicComponentName.getPackageName();
            BundledIcon icon = iconMap.get(pkg);

            if (icon != null) {
                ImageView imageView = itemLayout.getIconView();
                imageView.setImageResource(icon.getDrawableId());

                // With the tinted flag, the icon is tinted by multiplying it with the theme
                // colour.
                if (icon.getTinted()) {
                    imageView.getDrawable().setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
                }
                // True tells the caller that the icon view is already filled.
                return true;
            }else if(pkg.startsWith("id=")){
                BundledIcon defaultIcon = iconMap.get("-1");
                if(defaultIcon != null){
                    ImageView imageView = itemLayout.getIconView();
                    imageView.setImageResource(defaultIcon.getDrawableId());

                    // MULTIPLY scales each colour channel by the theme colour, so white areas take
                    // on the theme colour and black stays black.
                    if (defaultIcon.getTinted()) {
                        imageView.getDrawable().setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
                    }
                    return true;
                }
            }
        }
        return super.loadIconForPackage(itemLayout, logicComponentName, themeColor);
    }
}
