// Stand-in for the old Android Support Library's ViewCompat (com.android.support:support-v4, not served by
// Maven Central), which the served hellocharts and SlidingUpPanel AARs call: the members they call, on the platform API.
package android.support.v4.view;

import android.view.View;

public class ViewCompat {

    public static void postInvalidateOnAnimation(View view) {
        view.postInvalidateOnAnimation();
    }

    public static boolean canScrollHorizontally(View view, int direction) {
        return view.canScrollHorizontally(direction);
    }

    public static boolean canScrollVertically(View view, int direction) {
        return view.canScrollVertically(direction);
    }

    public static void setTranslationY(View view, float value) {
        view.setTranslationY(value);
    }
}
