// Stand-in for the spotlight tutorial library (obfuscated e.q.a, not served): one spotlight target
// (a point, its circle, a title and a description) and its builder b_2.
package e.q.a.k;

import android.app.Activity;
import android.view.View;

import e.q.a.j.a;

public class b {
    public final float x;
    public final float y;
    public final a shape;
    public final CharSequence title;
    public final CharSequence description;

    b(float x, float y, a shape, CharSequence title, CharSequence description) {
        this.x = x;
        this.y = y;
        this.shape = shape;
        this.title = title;
        this.description = description;
    }

    public static class b_2 {
        private final Activity activity;
        private float x;
        private float y;
        private a shape = new a(100f);
        private CharSequence title = "";
        private CharSequence description = "";

        public b_2(Activity activity) {
            this.activity = activity;
        }

        /** The spotlight's centre in window pixels. */
        public b_2 c(float x, float y) {
            this.x = x;
            this.y = y;
            return this;
        }

        /** The spotlight's centre: the middle of the view on screen. */
        public b_2 e(View view) {
            int[] location = new int[2];
            view.getLocationInWindow(location);
            return c(location[0] + view.getWidth() / 2f, location[1] + view.getHeight() / 2f);
        }

        public b_2 f(a shape) {
            this.shape = shape;
            return this;
        }

        public b_2 j(CharSequence description) {
            this.description = description;
            return this;
        }

        public b_2 k(CharSequence title) {
            this.title = title;
            return this;
        }

        public b g() {
            return new b(x, y, shape, title, description);
        }
    }
}
