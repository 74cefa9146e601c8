// Stand-in for QuadFlask colorpicker's AlphaSlider, which no registry serves: its value is the alpha of the picker.
package com.flask.colorpicker.slider;

import android.content.Context;
import android.util.AttributeSet;

public class AlphaSlider extends AbsCustomSlider {
    public AlphaSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
