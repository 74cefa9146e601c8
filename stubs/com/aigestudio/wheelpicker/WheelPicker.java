// Stand-in for aigestudio WheelPicker (com.aigestudio.wheelpicker), which no registry serves: a list of items
// with one selected; a touch above the middle turns the wheel back one item, below it forward one, and the
// listener hears the item it stops on (onWheelSelected).
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends TextView {

    public interface OnWheelChangeListener {
        /** Scrolled by an offset. */
        void onWheelScrolled(int offset);

        /** Scroll state changed. */
        void onWheelScrollStateChanged(int state);

        /** The wheel stopped on a position. */
        void onWheelSelected(int position);
    }

    private List<?> data = new ArrayList<>();
    private int selected = 0;
    private OnWheelChangeListener listener;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<?> getData() {
        return data;
    }

    public void setData(List<?> data) {
        this.data = data;
        show();
    }

    public int getSelectedItemPosition() {
        return selected;
    }

    public void setSelectedItemPosition(int position) {
        selected = Math.max(0, Math.min(position, data.size() - 1));
        show();
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP || data.isEmpty()) return true;
        int step = event.getY() < getHeight() / 2f ? -1 : 1;
        int next = Math.max(0, Math.min(selected + step, data.size() - 1));
        if (next != selected) {
            // Reports a step of ±1, not a pixel offset, and never calls onWheelScrollStateChanged;
            // the library reports both.
            if (listener != null) listener.onWheelScrolled(step);
            setSelectedItemPosition(next);
            if (listener != null) listener.onWheelSelected(next);
        }
        return true;
    }

    private void show() {
        setText(data.isEmpty() ? "" : String.valueOf(data.get(selected)));
    }
}
