// Stand-in for kuassivi's RipplePulseRelativeLayout (com.kuassivi.component, not served by any
// registry): a RelativeLayout that draws a ring growing from its centre and fading, once every
// pulse duration, between startPulse() and stopPulse().
package com.kuassivi.component;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RipplePulseRelativeLayout extends RelativeLayout {

  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  /**
   * Duration, colour and stroke are fixed here and XML attributes are ignored; the library's view
   * takes them from its attributes.
   */
  private final long pulseDuration = 1000;
  private ValueAnimator animator;
  private float fraction;

  public RipplePulseRelativeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    setWillNotDraw(false);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(2f);
    paint.setColor(Color.WHITE);
  }

  public long getPulseDuration() {
    return pulseDuration;
  }

  public void startPulse() {
    if (animator != null) return;
    animator = ValueAnimator.ofFloat(0f, 1f);
    animator.setDuration(pulseDuration);
    animator.setRepeatCount(ValueAnimator.INFINITE);
    animator.addUpdateListener(a -> {
      fraction = (float) a.getAnimatedValue();
      invalidate();
    });
    animator.start();
  }

  public void stopPulse() {
    if (animator != null) animator.cancel();
    animator = null;
    fraction = 0f;
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (animator == null) return;
    paint.setAlpha((int) (255 * (1 - fraction)));
    float radius = Math.min(getWidth(), getHeight()) / 2f * fraction;
    canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
  }
}
