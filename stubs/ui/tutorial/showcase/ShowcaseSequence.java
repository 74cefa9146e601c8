// Stand-in for the showcase tutorial library's sequence (ui.tutorial.showcase.ShowcaseSequence), which no
// registry serves: shows each showcase in turn over the activity (a dimmed layer with the target
// highlighted and its title and text); a tap goes to the next. A single-use sequence shows once.
package ui.tutorial.showcase;

import android.app.Activity;
import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ui.tutorial.showcase.target.Showcase;

/**
 * Shows the showcases one at a time, each on a new layer added to the content view. The layer
 * fades in over the set duration, is filled with the background colour at alpha 0xCC, and clears
 * the shape around its target view's centre. A tap removes the layer and shows the next showcase.
 * With single use set, start stores a key built from every title, such as "showcase_A_B" for
 * titles A and B, and shows nothing once that key is stored; an empty list shows nothing.
 */
public class ShowcaseSequence {
    private final Activity activity;
    private final List<Showcase> showcases = new ArrayList<>();
    private int backgroundColor = 0;
    private long duration = 0;
    private Interpolator interpolator;
    private boolean singleUse = false;
    private int index = 0;

    private ShowcaseSequence(Activity activity) {
        this.activity = activity;
    }

    public static ShowcaseSequence of(Activity activity) {
        return new ShowcaseSequence(activity);
    }

    /** A colour resource id. */
    public ShowcaseSequence setBackgroundColor(int colorRes) {
        this.backgroundColor = colorRes;
        return this;
    }

    public ShowcaseSequence setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public ShowcaseSequence setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public ShowcaseSequence setShowcases(Showcase... showcases) {
        this.showcases.addAll(Arrays.asList(showcases));
        return this;
    }

    public ShowcaseSequence setSingleUse(boolean singleUse) {
        this.singleUse = singleUse;
        return this;
    }

    private String key() {
        StringBuilder sb = new StringBuilder("showcase");
        for (Showcase s : showcases) sb.append('_').append(s.title);
        return sb.toString();
    }

    public void start() {
        if (showcases.isEmpty()) return;
        android.content.SharedPreferences prefs = activity.getSharedPreferences("showcase", Context.MODE_PRIVATE);
        if (singleUse) {
            if (prefs.getBoolean(key(), false)) return;
            prefs.edit().putBoolean(key(), true).apply();
        }
        show(showcases.get(index));
    }

    private void show(final Showcase showcase) {
        final ViewGroup root = activity.findViewById(android.R.id.content);
        int color = backgroundColor == 0 ? 0xCC000000 : activity.getResources().getColor(backgroundColor);
        final Layer layer = new Layer(activity, showcase, (color & 0x00FFFFFF) | 0xCC000000);
        layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                root.removeView(layer);
                index++;
                if (index < showcases.size()) show(showcases.get(index));
            }
        });
        root.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layer.setAlpha(0f);
        layer.animate().alpha(1f).setDuration(duration).setInterpolator(interpolator).start();
    }

    private static class Layer extends FrameLayout {
        private final Showcase showcase;
        private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int color;

        Layer(Context context, Showcase showcase, int color) {
            super(context);
            this.showcase = showcase;
            this.color = color;
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
            texts.setPadding(pad, pad, pad, pad);
            TextView title = new TextView(context);
            title.setText(showcase.title);
            title.setTextColor(Color.WHITE);
            title.setTextSize(18);
            TextView content = new TextView(context);
            content.setText(showcase.content);
            content.setTextColor(Color.WHITE);
            texts.addView(title);
            texts.addView(content);
            addView(texts, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(color);
            if (showcase.target != null && showcase.shape != null) {
                int[] target = new int[2];
                int[] self = new int[2];
                showcase.target.getLocationInWindow(target);
                getLocationInWindow(self);
                float x = target[0] - self[0] + showcase.target.getWidth() / 2f;
                float y = target[1] - self[1] + showcase.target.getHeight() / 2f;
                showcase.shape.draw(canvas, x, y, clear);
            }
        }
    }
}
