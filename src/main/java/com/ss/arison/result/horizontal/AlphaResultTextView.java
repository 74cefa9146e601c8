/*
 * Draws a filled shape behind its own text: a plain rectangle, a right-pointing arrow, or an arrow
 * with a notch cut into its left edge. applyStyle sets the fill color, text color, shape and right
 * padding. onDraw rebuilds the path from the current width and height on every draw, so a style
 * change shows on the next redraw. Until applyStyle is called, the shape is the plain rectangle in
 * the constructor's default color.
 */
package com.ss.arison.result.horizontal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ss.aris.open.results.IResultTextView;

import indi.shinado.piping.utils.DisplayUtil;

public class AlphaResultTextView extends AppCompatTextView {

    private Paint paint = new Paint();
    private Path path = new Path();

    /**
     * Placeholder values; the constructor replaces both with 6dp and 1dp converted to pixels.
     */
    private float arrowWidth = 10;
    private float borderWidth = 1;
    private IResultTextView.Type type = IResultTextView.Type.NONE;
    private int insetX;
    private int paddingPlain;
    private int paddingArrow;

    public AlphaResultTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#5F8B98"));
        paint.setStyle(Paint.Style.FILL);

        arrowWidth = DisplayUtil.dip2px(context, 6);
        borderWidth = DisplayUtil.dip2px(getContext(), 1);
        insetX = (int) DisplayUtil.dip2px(context, 4);
        paddingPlain = (int) DisplayUtil.dip2px(context, 10);
        paddingArrow = (int) DisplayUtil.dip2px(context, 12);
    }

    public void applyStyle(int color, boolean showBorder, IResultTextView.Type type) {
        paint.setColor(color);
        this.type = type;
        // Both branches fill the shape; showBorder only chooses between opaque black text over the
        // given color and translucent white text over a lighter fill.
        if (showBorder) {
            paint.setStyle(Paint.Style.FILL);
            setTextColor(0xff000000);
        } else {
            paint.setStyle(Paint.Style.FILL);
            // Without a border the fill gets alpha 153 (about 60% of 255), so the fill is lighter
            // than the given color.
            paint.setColor(androidx.core.graphics.ColorUtils.setAlphaComponent(color, 153));
            setTextColor((0xCDFFFFFF));
        }

        // Only the right padding changes: 12dp for the arrow shapes so the text clears the tip,
        // and 10dp for the plain rectangle.
        setPadding(getPaddingLeft(), getPaddingTop(), type == IResultTextView.Type.NONE ? paddingPlain : paddingArrow, getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int w = getWidth();
        int h = getHeight();

        path.reset();
        // Example with w=100, h=40, arrowWidth=6 and insetX=4: the arrow's shoulders sit at x=90
        // and its tip at (96, 20).
        switch (type) {
            case NONE:
                path.moveTo(0 + insetX, 0);
                path.lineTo(w - insetX - borderWidth, 0);
                path.lineTo(w - insetX - borderWidth, h);
                path.lineTo(0 + insetX, h);
                path.close();
                break;
            case INPUT:
                path.moveTo(0, 0);
                path.lineTo(w - arrowWidth - insetX, 0);
                path.lineTo(w - insetX, 0 + (h + 0)/2);
                path.lineTo(w - arrowWidth - insetX, h);
                path.lineTo(0, h);
                path.close();
                break;
            case OUTPUT:
            case BOTH:
                path.moveTo(0, 0);
                path.lineTo(w - arrowWidth - insetX, 0);
                path.lineTo(w - insetX, 0 + (h + 0)/2);
                path.lineTo(w - arrowWidth - insetX, h);
                path.lineTo(0, h);
                path.lineTo(0 + arrowWidth, 0 + (h + 0)/2);
                path.close();
                break;
        }

        // The shape is drawn before super.onDraw so that the text appears on top of it.
        canvas.drawPath(path, paint);

        super.onDraw(canvas);
    }
}
