// Stand-in for TakuSemba's Spotlight tutorial library (com.takusemba.spotlight, not served): the circle shape of a
// target, given its radius in pixels.
package com.takusemba.spotlight.shape;

public class Circle {
    public final float radius;

    public Circle(float radius) {
        this.radius = radius;
    }
}
