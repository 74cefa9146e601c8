// Stand-in for QuadFlask colorpicker's LightnessSlider, which no registry serves: its value is the lightness of the picker.
package com.flask.colorpicker.slider;

import android.content.Context;
import android.util.AttributeSet;

public class LightnessSlider extends AbsCustomSlider {
    public LightnessSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
