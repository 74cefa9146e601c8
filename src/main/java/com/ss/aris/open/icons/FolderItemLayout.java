/*
 * Builds a vertical cell with a square icon above a centred one-line label. BasePipe.displayIcon
 * and icon pack managers fill the two views through the getters.
 */
package com.ss.aris.open.icons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An icon above its label, the cell of folders, docks and menus.
 */
public class FolderItemLayout extends LinearLayout {

  private final ImageView iconView;
  private final TextView labelView;

  public FolderItemLayout(Context context) {
    this(context, null);
  }

  public FolderItemLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);
    setGravity(Gravity.CENTER_HORIZONTAL);
    iconView = new ImageView(context);
    labelView = new TextView(context);
    // Fixed ids let code that holds only this layout reach the icon and label with findViewById.
    iconView.setId(com.ss.arison.R.id.folder_icon);
    labelView.setId(com.ss.arison.R.id.folder_label);
    labelView.setGravity(Gravity.CENTER);
    labelView.setSingleLine(true);
    // 48 dp in pixels, so the icon keeps its size across screens; at density 2.0 it is a 96 by 96
    // pixel square.
    int size = (int) (48 * context.getResources().getDisplayMetrics().density);
    addView(iconView, new LayoutParams(size, size));
    addView(labelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
  }

  public ImageView getIconView() {
    return iconView;
  }

  public TextView getLabelView() {
    return labelView;
  }
}
