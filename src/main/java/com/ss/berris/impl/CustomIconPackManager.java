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
    private Map<String, AmountFlagPair> iconMap;

    public CustomIconPackManager(Context context, String version, Map<String, AmountFlagPair> iconMap) {
        super(context, version);
        this.iconMap = iconMap;
    }

    @Override
    public Drawable getIconForPackage(ComponentName logicComponentName) {
        String pkg = logicComponentName.getPackageName();
        AmountFlagPair pair = iconMap.get(pkg);

        if (pair != null) {
            // getAmount() is used as a drawable resource id.
            return new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), pair.getAmount()));
        }else if(pkg.startsWith("id=")){
           AmountFlagPair defaultPair = iconMap.get("-1");
           if(defaultPair != null){
               return new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), defaultPair.getAmount()));
           }
        }
        return super.getIconForPackage(logicComponentName);
    }

    @Override
    public boolean loadIconForPackage(FolderItemLayout itemLayout, ComponentName logicComponentName, int themeColor) {
        // Bundled icons apply only when no icon pack is chosen. A chosen pack always takes over.
        if (getIconPack() == null) {
            String pkg = logicComponentName.getPackageName();
            AmountFlagPair pair = iconMap.get(pkg);

            if (pair != null) {
                ImageView imageView = itemLayout.getIconView();
                imageView.setImageResource(pair.getAmount());

                // With the enabled flag, the icon is tinted by multiplying it with the theme
                // colour.
                if (pair.getEnabled()) {
                    imageView.getDrawable().setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
                }
                return true;
            }else if(pkg.startsWith("id=")){
                AmountFlagPair defaultPair = iconMap.get("-1");
                if(defaultPair != null){
                    ImageView imageView = itemLayout.getIconView();
                    imageView.setImageResource(defaultPair.getAmount());

                    if (defaultPair.getEnabled()) {
                        imageView.getDrawable().setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
                    }
                    return true;
                }
            }
        }
        return super.loadIconForPackage(itemLayout, logicComponentName, themeColor);
    }
}
