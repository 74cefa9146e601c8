// Stand-in for the bluehomestudio LuckyWheel's WheelItem: a sector's colour and bitmap.
package com.bluehomestudio.luckywheel;

import android.graphics.Bitmap;

public class WheelItem {
    public final int color;
    public final Bitmap bitmap;

    public WheelItem(int color, Bitmap bitmap) {
        this.color = color;
        this.bitmap = bitmap;
    }
}
