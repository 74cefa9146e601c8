// Stand-in for the bluehomestudio LuckyWheel's WheelItem (obfuscated g): a sector's colour and bitmap.
package com.bluehomestudio.luckywheel;

import android.graphics.Bitmap;

public class g {
    public final int a;
    public final Bitmap b;

    public g(int color, Bitmap bitmap) {
        this.a = color;
        this.b = bitmap;
    }
}
