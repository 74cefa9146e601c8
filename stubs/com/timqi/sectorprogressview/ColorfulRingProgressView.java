// Stand-in for timqi's sectorprogressview ColorfulRingProgressView (not served): a ring whose arc,
// from the start angle, covers the percent, drawn in a gradient from the start to the end colour
// over a faint background ring.
package com.timqi.sectorprogressview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a ring within the padding, then an arc of percent × 3.6 degrees from the top plus start
 * angle, shaded downward from start to end colour.
 */
public class ColorfulRingProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float percent = 75f;
    private float startAngle = 0f;
    private float strokeWidth;
    private int bgColor = 0xffe1e1e1;
    private int fgColorStart = 0xffffe400;
    private int fgColorEnd = 0xffff4800;

    /**
     * XML attributes reach only View here, though the library reads colours, percent and angle
     * from them.
     */
    public ColorfulRingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = 21f * context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = strokeWidth / 2f;
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        paint.setStrokeWidth(strokeWidth);
        paint.setShader(null);
        paint.setColor(bgColor);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setShader(new LinearGradient(oval.left, oval.top, oval.left, oval.bottom,
                fgColorStart, fgColorEnd, Shader.TileMode.MIRROR));
        canvas.drawArc(oval, startAngle + 270, percent * 3.6f, false, paint);
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
        invalidate();
    }

    public int getFgColorStart() {
        return fgColorStart;
    }

    public void setFgColorStart(int color) {
        fgColorStart = color;
        invalidate();
    }

    public int getFgColorEnd() {
        return fgColorEnd;
    }

    public void setFgColorEnd(int color) {
        fgColorEnd = color;
        invalidate();
    }

    public float getStartAngle() {
        return startAngle;
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
        invalidate();
    }

    public void setStrokeWidthDp(float dp) {
        strokeWidth = dp * getResources().getDisplayMetrics().density;
        invalidate();
    }
}
