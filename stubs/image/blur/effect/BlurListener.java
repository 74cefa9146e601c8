// Stand-in for the outside blur library's listener (image.blur.effect, not served by any registry).
package image.blur.effect;

import android.graphics.drawable.BitmapDrawable;

public interface BlurListener {
    void onBlurred(BitmapDrawable drawable);
}
