// Stand-in for the outside blur library image.blur.effect.Blur (not served by any registry): a box
// blur of the given radius, run when the picture is put into its view, then told to the listener.
package image.blur.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

public class Blur {

    private final Context context;
    private int radius = 10;
    private BlurListener listener;
    private Bitmap source;

    private Blur(Context context) {
        this.context = context;
    }

    public static Blur create(Context context) {
        return new Blur(context);
    }

    public Blur radius(int radius) {
        this.radius = radius;
        return this;
    }

    public Blur setListener(BlurListener listener) {
        this.listener = listener;
        return this;
    }

    public Blur load(Bitmap bitmap) {
        this.source = bitmap;
        return this;
    }

    public void into(ImageView view) {
        int w = source.getWidth(), h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        pixels = pass(pass(pixels, w, h, 1, w), h, w, w, 1);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), out);
        view.setImageDrawable(drawable);
        if (listener != null) listener.onBlurred(drawable);
    }

    // Averages each pixel with its neighbours within the radius along one direction: lines of
    // length len, a pixel step of step, lines starting stride apart.
    private int[] pass(int[] in, int len, int lines, int step, int stride) {
        int[] out = new int[in.length];
        for (int l = 0; l < lines; l++) {
            int base = l * stride;
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
                    int c = in[base + k * step];
                    a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff; n++;
                }
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return out;
    }
}
