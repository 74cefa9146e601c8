// Stand-in (minimal form) for the obfuscated spotlight tutorial library's sequence (e.q.a.h_2), which no
// registry serves: shows each target in turn over the activity (dimmed, the target cut out, its title and
// text); a tap goes on; the listener hears the start and the end.
package e.q.a;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import e.q.a.k.b;

public class h_2 {
    private final Activity activity;
    private final List<b> targets = new ArrayList<>();
    private int colorRes;
    private long duration;
    private Interpolator interpolator;
    private c_2 listener;
    private int index;

    private h_2(Activity activity) {
        this.activity = activity;
    }

    public static h_2 w(Activity activity) {
        return new h_2(activity);
    }

    public h_2 q(int colorRes) {
        this.colorRes = colorRes;
        return this;
    }

    public h_2 o(long duration) {
        this.duration = duration;
        return this;
    }

    public h_2 m(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public h_2 r(b... targets) {
        this.targets.addAll(Arrays.asList(targets));
        return this;
    }

    /** Closes on a tap outside the target too. */
    public h_2 n(boolean closeOnTouch) {
        return this;
    }

    public h_2 p(c_2 listener) {
        this.listener = listener;
        return this;
    }

    public void t() {
        if (targets.isEmpty()) return;
        if (listener != null) listener.a();
        show();
    }

    private void show() {
        final ViewGroup root = activity.findViewById(android.R.id.content);
        final b target = targets.get(index);
        final int color = colorRes == 0 ? 0xCC000000 : activity.getResources().getColor(colorRes);
        final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        final FrameLayout layer = new FrameLayout(activity) {
            @Override
            protected void onDraw(Canvas canvas) {
                canvas.drawColor(color);
                float x = target.x, y = target.y;
                if (target.view != null) {
                    int[] at = new int[2];
                    target.view.getLocationInWindow(at);
                    x = at[0] + target.view.getWidth() / 2f;
                    y = at[1] + target.view.getHeight() / 2f;
                }
                if (target.shape != null) target.shape.draw(canvas, x, y, clear);
            }
        };
        layer.setWillNotDraw(false);
        layer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        TextView text = new TextView(activity);
        text.setTextColor(Color.WHITE);
        text.setText(target.title + "\n" + target.content);
        layer.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                root.removeView(layer);
                index++;
                if (index < targets.size()) show();
                else if (listener != null) listener.b();
            }
        });
        root.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layer.setAlpha(0f);
        layer.animate().alpha(1f).setDuration(duration).setInterpolator(interpolator).start();
    }
}
