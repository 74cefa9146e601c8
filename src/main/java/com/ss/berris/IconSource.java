package com.ss.berris;

import android.widget.ImageView;

public interface IconSource {
    String getIconData();
    ImageView getIconView();
}
