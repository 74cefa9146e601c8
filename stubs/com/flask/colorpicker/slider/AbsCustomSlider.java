// Stand-in for QuadFlask colorpicker's slider base, which no registry serves: a bar whose touch sets a value
// (0 at the left, 1 at the right) for the picker it is attached to.
package com.flask.colorpicker.slider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * This stub draws nothing, unlike the library's slider, which draws its bar.
 */
public abstract class AbsCustomSlider extends View {
    float value = 1f;
    Runnable onChange;

    public AbsCustomSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getValue() {
        return value;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() > 0) value = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
        if (onChange != null && event.getAction() == MotionEvent.ACTION_UP) onChange.run();
        return true;
    }

    public void setOnChange(Runnable onChange) {
        this.onChange = onChange;
    }
}
