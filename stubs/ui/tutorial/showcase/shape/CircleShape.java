// Stand-in for the showcase tutorial library's circle highlight (ui.tutorial.showcase.shape), which no
// registry serves.
package ui.tutorial.showcase.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

public class CircleShape implements Shape {
    private final float radius;

    public CircleShape(float radius) {
        this.radius = radius;
    }

    @Override
    public void draw(Canvas canvas, float x, float y, Paint paint) {
        canvas.drawCircle(x, y, radius, paint);
    }
}
