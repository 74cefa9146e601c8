/*
 * Wraps one FolderItemLayout, created at full width in the constructor, and restyles it on each
 * display. The label gets the pipe's display name and colour, and the pipe draws its own icon into
 * the layout in that colour. showBorder and type change nothing here.
 */
package com.ss.arison.result.horizontal;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.ss.aris.open.icons.FolderItemLayout;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.aris.open.results.IResultTextView;

/**
 * Result style 3: one cell of the 7-column grid, the pipe's icon above its name, both in the
 * pipe colour.
 */
public class GridResultTextView extends IResultTextView {

    private FolderItemLayout itemLayout;

    public GridResultTextView(Context context, ViewGroup parent) {
        super(context, parent);
        itemLayout = new FolderItemLayout(context);
        itemLayout.setLayoutParams(new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public View getView(ViewGroup parent, String defStyle) {
        // The same layout is returned on every call, whatever parent or style is passed.
        return itemLayout;
    }

    @Override
    public void setTextSize(int size) {
        // The size is applied as sp, so it follows the user's font scale.
        itemLayout.getLabelView().setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    @Override
    public void display(Pipe pipe, int color, boolean showBorder, Type type) {
        itemLayout.getLabelView().setText(pipe.getDisplayName());
        itemLayout.getLabelView().setTextColor(color);
        // Drawing the icon is left to the pipe, which receives both the layout and the colour.
        pipe.displayIcon(itemLayout, color);
    }

    @Override
    public void setTypeface(Typeface typeface) {
        itemLayout.getLabelView().setTypeface(typeface);
    }
}
