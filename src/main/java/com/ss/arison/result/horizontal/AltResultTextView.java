/*
 * Builds one TextView in the constructor, hands it out as the result view and restyles it on each
 * display call. The text is the pipe's display name in brackets, with " >" added when the type is
 * INPUT or BOTH. With a border the view is filled with the pipe colour and the text turns opaque
 * black. Without a border the background is cleared and the text takes the pipe colour.
 */
package com.ss.arison.result.horizontal;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.aris.open.results.IResultTextView;

import indi.shinado.piping.utils.DisplayUtil;

/**
 * Result style 2: the pipe's name as bracketed text in the pipe colour, filled in that colour when
 * bordered; a pipe that chains on to the next one ends in an arrow.
 */
public class AltResultTextView extends IResultTextView {

    private TextView textView;

    public AltResultTextView(Context context, ViewGroup parent) {
        super(context, parent);
        textView = new TextView(context);
        // Padding is 6 dp on the sides and half that above and below. The integer halving drops
        // any odd pixel: 13 px becomes 6.
        int padding = (int) DisplayUtil.dip2px(context, 6);
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        textView.setLayoutParams(new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public View getView(ViewGroup parent, String defStyle) {
        return textView;
    }

    @Override
    public void setTextSize(int size) {
        textView.setTextSize(size);
    }

    @Override
    public void display(Pipe pipe, int color, boolean showBorder, Type type) {
        // INPUT or BOTH adds the arrow; OUTPUT and NONE get none.
        boolean chained = type == Type.INPUT || type == Type.BOTH;
        textView.setText("[" + pipe.getDisplayName() + "]" + (chained ? " >" : ""));
        if (showBorder) {
            textView.setBackgroundColor(color);
            textView.setTextColor(0xff000000);
        } else {
            // 0 is fully transparent, which removes a fill left over from an earlier bordered
            // display.
            textView.setBackgroundColor(0);
            textView.setTextColor(color);
        }
    }

    @Override
    public void setTypeface(Typeface typeface) {
        textView.setTypeface(typeface);
    }
}
