// Stand-in for TakuSemba's Spotlight tutorial library (com.takusemba.spotlight, not served): one spotlight target
// (a point, its circle, a title and a description) and its Builder.
package com.takusemba.spotlight.target;

import android.app.Activity;
import android.view.View;

import com.takusemba.spotlight.shape.Circle;

public class SimpleTarget {
    public final float x;
    public final float y;
    public final Circle shape;
    public final CharSequence title;
    public final CharSequence description;

    SimpleTarget(float x, float y, Circle shape, CharSequence title, CharSequence description) {
        this.x = x;
        this.y = y;
        this.shape = shape;
        this.title = title;
        this.description = description;
    }

    public static class Builder {
        private final Activity activity;
        private float x;
        private float y;
        private Circle shape = new Circle(100f);
        private CharSequence title = "";
        private CharSequence description = "";

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /** The spotlight's centre in window pixels. */
        public Builder setPoint(float x, float y) {
            this.x = x;
            this.y = y;
            return this;
        }

        /** The spotlight's centre: the middle of the view on screen. */
        public Builder setPoint(View view) {
            int[] location = new int[2];
            view.getLocationInWindow(location);
            return setPoint(location[0] + view.getWidth() / 2f, location[1] + view.getHeight() / 2f);
        }

        public Builder setShape(Circle shape) {
            this.shape = shape;
            return this;
        }

        public Builder setDescription(CharSequence description) {
            this.description = description;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public SimpleTarget build() {
            return new SimpleTarget(x, y, shape, title, description);
        }
    }
}
