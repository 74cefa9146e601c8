package com.ss.berris;

import android.widget.ImageView;

public interface IconSource {
    String getIconData();
    ImageView getIconView();

    /** The wallpaper that goes with the icons ("drawable://<id>"), or null for none. */
    default String getDefaultWallpaper() {
        return null;
    }
}
