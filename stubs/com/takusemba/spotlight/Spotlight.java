// Stand-in for TakuSemba's Spotlight tutorial library (com.takusemba.spotlight, not served): darkens the activity's
// window but for a circle around each target in turn, with the target's title and description;
// a touch moves to the next target, and after the last one the overlay goes and the listener is told.
package com.takusemba.spotlight;

import android.animation.TimeInterpolator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import com.takusemba.spotlight.target.SimpleTarget;

/**
 * Shows the targets one at a time on a full-window overlay added to the decor view. start fades
 * the overlay in over the set duration, tells the listener it started and shows target 0; with no
 * targets it removes the overlay at once. A tap moves to the next target only when close-on-touch
 * is set, and past the last target the overlay is removed and the listener is told it ended.
 */
public class Spotlight {
    private final Activity activity;
    private int overlayColorRes = 0;
    private long duration = 1000L;
    private TimeInterpolator interpolator;
    private List<SimpleTarget> targets = Arrays.asList();
    private OnSpotlightStateChangedListener listener;
    private boolean closeOnTouch = false;

    private Spotlight(Activity activity) {
        this.activity = activity;
    }

    public static Spotlight with(Activity activity) {
        return new Spotlight(activity);
    }

    /** Overlay colour, a colour resource id. */
    public Spotlight setOverlayColor(int colorRes) {
        overlayColorRes = colorRes;
        return this;
    }

    public Spotlight setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public Spotlight setAnimation(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public Spotlight setTargets(SimpleTarget... targets) {
        this.targets = Arrays.asList(targets);
        return this;
    }

    public Spotlight setOnSpotlightStateListener(OnSpotlightStateChangedListener listener) {
        this.listener = listener;
        return this;
    }

    /** Whether a touch anywhere closes the current target. */
    public Spotlight setClosedOnTouchedOutside(boolean closeOnTouch) {
        this.closeOnTouch = closeOnTouch;
        return this;
    }

    public void start() {
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int color = overlayColorRes == 0 ? 0xCC000000 : activity.getResources().getColor(overlayColorRes);
        final SpotView spot = new SpotView(activity, color);
        spot.setAlpha(0f);
        decor.addView(spot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        spot.animate().alpha(1f).setDuration(duration).setInterpolator(interpolator).start();
        if (listener != null) listener.onStarted();
        if (!show(spot, 0)) {
            finish(decor, spot);
            return;
        }
        spot.setOnClickListener(new View.OnClickListener() {
            int index = 0;

            @Override
            public void onClick(View v) {
                if (!closeOnTouch) return;
                index++;
                if (!show(spot, index)) finish(decor, spot);
            }
        });
    }

    private boolean show(SpotView spot, int index) {
        if (index >= targets.size()) return false;
        spot.target = targets.get(index);
        spot.titleTv.setText(spot.target.title);
        spot.descriptionTv.setText(spot.target.description);
        spot.invalidate();
        return true;
    }

    private void finish(ViewGroup decor, SpotView spot) {
        decor.removeView(spot);
        if (listener != null) listener.onEnded();
    }

    static class SpotView extends FrameLayout {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint hole = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int color;
        final TextView titleTv;
        final TextView descriptionTv;
        SimpleTarget target;

        SpotView(Context context, int color) {
            super(context);
            this.color = color;
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            hole.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            titleTv = new TextView(context);
            titleTv.setTextColor(Color.WHITE);
            titleTv.setTextSize(20);
            descriptionTv = new TextView(context);
            descriptionTv.setTextColor(Color.WHITE);
            texts.addView(titleTv);
            texts.addView(descriptionTv);
            addView(texts, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            paint.setColor(color);
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
            if (target != null) canvas.drawCircle(target.x, target.y, target.shape.radius, hole);
        }
    }
}
