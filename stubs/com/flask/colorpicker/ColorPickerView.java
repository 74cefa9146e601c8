// Stand-in for QuadFlask colorpicker's ColorPickerView (com.flask.colorpicker), which no registry serves: a
// colour wheel where a touch picks the hue by its angle and the saturation by its distance from the centre;
// the attached sliders set lightness and alpha. Listeners added with addOnColorChangedListener hear each
// colour picked.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.flask.colorpicker.slider.AlphaSlider;
import com.flask.colorpicker.slider.LightnessSlider;

import java.util.ArrayList;
import java.util.List;

/**
 * This stub draws no colour wheel, unlike the library's view, though touches still set hue and
 * saturation.
 */
public class ColorPickerView extends View {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private final List<OnColorChangedListener> listeners = new ArrayList<>();
    private AlphaSlider alphaSlider;
    private LightnessSlider lightnessSlider;
    private float hue = 0f, saturation = 0f;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnColorChangedListener(OnColorChangedListener listener) {
        listeners.add(listener);
    }

    public void setAlphaSlider(AlphaSlider slider) {
        alphaSlider = slider;
        if (slider != null) slider.setOnChange(this::notifyColor);
    }

    public void setLightnessSlider(LightnessSlider slider) {
        lightnessSlider = slider;
        if (slider != null) slider.setOnChange(this::notifyColor);
    }

    public int getSelectedColor() {
        float value = lightnessSlider == null ? 1f : lightnessSlider.getValue();
        float alpha = alphaSlider == null ? 1f : alphaSlider.getValue();
        return Color.HSVToColor(Math.round(alpha * 255), new float[]{hue, saturation, value});
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float dx = event.getX() - cx, dy = event.getY() - cy;
        float radius = Math.max(1f, Math.min(cx, cy));
        hue = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
        saturation = Math.min(1f, (float) Math.hypot(dx, dy) / radius);
        if (event.getAction() == MotionEvent.ACTION_UP) notifyColor();
        return true;
    }

    private void notifyColor() {
        int color = getSelectedColor();
        for (OnColorChangedListener l : listeners) l.onColorChanged(color);
    }
}
