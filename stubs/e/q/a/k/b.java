// Stand-in (minimal form) for the obfuscated spotlight tutorial library's target (e.q.a.k.b), which no
// registry serves: a point or a view to highlight, its shape, title and text; built with b.b_2.
package e.q.a.k;

import android.app.Activity;
import android.view.View;

import e.q.a.j.a;

public class b {
    public float x;
    public float y;
    public View view;
    public a shape;
    public CharSequence title = "";
    public CharSequence content = "";

    public static class b_2 {
        private final b target = new b();

        public b_2(Activity activity) {
        }

        /** A point on the screen. */
        public b_2 c(float x, float y) {
            target.x = x;
            target.y = y;
            return this;
        }

        /** A view. */
        public b_2 e(View view) {
            target.view = view;
            return this;
        }

        public b_2 f(a shape) {
            target.shape = shape;
            return this;
        }

        public b_2 k(CharSequence title) {
            target.title = title;
            return this;
        }

        public b_2 j(CharSequence content) {
            target.content = content;
            return this;
        }

        public b g() {
            return target;
        }
    }
}
