// Stand-in for the bluehomestudio LuckyWheel view (not served): addWheelItems(items) and rotateWheelTo(target).
// It draws one coloured sector per item (its bitmap on it) and turns until the target sector is at the top,
// then tells the listener.
package com.bluehomestudio.luckywheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

public class LuckyWheel extends View {

    private final List<WheelItem> items = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private OnLuckyWheelReachTheTarget listener;

    public LuckyWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addWheelItems(List<WheelItem> wheelItems) {
        items.clear();
        items.addAll(wheelItems);
        invalidate();
    }

    public void setLuckyWheelReachTheTarget(OnLuckyWheelReachTheTarget listener) {
        this.listener = listener;
    }

    /** Turns a few rounds and stops with sector target (0 first) at the top. */
    public void rotateWheelTo(int target) {
        float sweep = 360f / Math.max(1, items.size());
        float end = 360f * 3 - (target * sweep + sweep / 2) - getRotation() % 360f;
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, View.ROTATION, getRotation(), getRotation() + end);
        animator.setDuration(3000);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) listener.onReachTarget();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) return;
        float size = Math.min(getWidth(), getHeight());
        oval.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        float sweep = 360f / items.size();
        for (int i = 0; i < items.size(); i++) {
            WheelItem item = items.get(i);
            float start = -90f + i * sweep;
            paint.setColor(item.color);
            canvas.drawArc(oval, start, sweep, true, paint);
            if (item.bitmap != null) {
                double mid = Math.toRadians(start + sweep / 2);
                float r = size / 3;
                float x = oval.centerX() + (float) (r * Math.cos(mid)) - item.bitmap.getWidth() / 2f;
                float y = oval.centerY() + (float) (r * Math.sin(mid)) - item.bitmap.getHeight() / 2f;
                canvas.drawBitmap(item.bitmap, x, y, null);
            }
        }
    }
}
