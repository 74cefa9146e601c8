// Stand-in for the obfuscated init of the ad SDK (h.a.b.a.a.a.a(Context, callback)), which no registry serves.
// Like that SDK, it reports initialisation on the main thread twice: once for the SDK, once for its networks.
package h.a.b.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class a {

    public interface InitializationListener {
        void onInitializationFinished();
    }

    public static void a(Context context, final InitializationListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(listener::onInitializationFinished);
        handler.post(listener::onInitializationFinished);
    }
}
