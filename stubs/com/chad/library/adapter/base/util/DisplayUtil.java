// Stand-in for BaseRecyclerViewAdapterHelper's DisplayUtil (com.chad.library), which no registry serves.
package com.chad.library.adapter.base.util;

import android.content.Context;

public class DisplayUtil {

    /** Density-independent pixels to whole pixels, rounded. */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
