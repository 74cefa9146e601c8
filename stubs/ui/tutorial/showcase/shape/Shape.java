// Stand-in for the showcase tutorial library's shape (ui.tutorial.showcase.shape), which no registry serves.
package ui.tutorial.showcase.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

public interface Shape {
    /** Draws the highlighted area around (x, y). */
    void draw(Canvas canvas, float x, float y, Paint paint);
}
