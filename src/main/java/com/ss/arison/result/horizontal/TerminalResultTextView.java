/*
 * Draws an outline behind its own text. applyStyle stores the colour, border flag and type; onDraw
 * then builds the path and paints it before the TextView draws the text on top. With a border the
 * shape is a closed box: its right side becomes a point for any type other than NONE, and its left
 * side is notched for OUTPUT or BOTH. Without a border a single line runs along the bottom.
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

/**
 * Terminal-style result label: text in the pipe colour inside an outline, plain or arrow-shaped
 * according to its IResultTextView.Type; without a border only a dimmed underline is drawn.
 */
public class TerminalResultTextView extends AppCompatTextView {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path path = new Path();
    private IResultTextView.Type type = IResultTextView.Type.NONE;
    private boolean showBorder = true;
    private float arrowWidth;
    private float inset;

    public TerminalResultTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DisplayUtil.dip2px(context, 1));
        paint.setColor(Color.WHITE);
        // The 6 dp arrow depth and the 2 dp inset are converted to pixels once, here.
        arrowWidth = DisplayUtil.dip2px(context, 6);
        inset = DisplayUtil.dip2px(context, 2);
    }

    public void applyStyle(int color, boolean showBorder, IResultTextView.Type type) {
        this.type = type;
        this.showBorder = showBorder;
        // Without a border the line keeps its RGB but takes alpha 0x99 (60 %), so 0xFF00FF00
        // becomes 0x9900FF00.
        paint.setColor(showBorder ? color : (color & 0x00FFFFFF) | 0x99000000);
        setTextColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The edges also stop inset short of the right and bottom, so the stroke is not clipped at
        // the view's bounds.
        float w = getWidth() - inset;
        float h = getHeight() - inset;
        path.reset();
        if (!showBorder) {
            path.moveTo(inset, h);
            path.lineTo(w, h);
        } else {
            // NONE gives a plain box; INPUT gives a point on the right only; OUTPUT or BOTH gives
            // a point on the right and a notch on the left.
            boolean arrowOut = type != IResultTextView.Type.NONE;
            boolean notchIn = type == IResultTextView.Type.OUTPUT || type == IResultTextView.Type.BOTH;
            path.moveTo(inset, inset);
            path.lineTo(arrowOut ? w - arrowWidth : w, inset);
            if (arrowOut) path.lineTo(w, getHeight() / 2f);
            path.lineTo(arrowOut ? w - arrowWidth : w, h);
            path.lineTo(inset, h);
            // The notch reaches arrowWidth inward at mid-height, mirroring the point on the right.
            if (notchIn) path.lineTo(inset + arrowWidth, getHeight() / 2f);
            path.close();
        }
        canvas.drawPath(path, paint);
        // The text is drawn after the path so that it sits above the outline.
        super.onDraw(canvas);
    }
}
