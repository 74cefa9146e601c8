// Stand-in for the ad network SDK under com.ss.common.ads (no ad SDK is served). It holds no ad: a load
// answers "no fill" unless a test's own call gave the network one (give(format)). A shown ad stays on
// screen until it is clicked or closed; a rewarded ad pays its reward only when watched to the end.
package adnetwork;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

public final class AdNetwork {
    public static final String INTERSTITIAL = "interstitial";
    public static final String REWARDED = "rewarded";
    public static final String BANNER = "banner";
    public static final String FEED = "feed";

    public interface LoadCallback {
        void onLoaded(Ad ad);

        void onFailed(String message);
    }

    public interface ShowCallback {
        void onShown();

        void onClicked();

        void onRewarded(int amount);

        void onClosed();
    }

    private static final Map<String, Deque<Ad>> inventory = new HashMap<>();
    private static Ad showing;

    private AdNetwork() {
    }

    /** Puts one ad of the format into the network's inventory; the next load of that format gets it. */
    public static Ad give(String format) {
        Ad ad = new Ad(format);
        stock(format).add(ad);
        return ad;
    }

    /** The ad on screen now, or null. */
    public static Ad showing() {
        return showing;
    }

    public static void reset() {
        inventory.clear();
        showing = null;
    }

    /** Answers on the main thread, as the SDK does. */
    public static void load(final String format, final String unitId, final LoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Ad ad = stock(format).poll();
            if (ad == null) {
                callback.onFailed("no fill");
            } else {
                ad.unitId = unitId;
                callback.onLoaded(ad);
            }
        });
    }

    private static Deque<Ad> stock(String format) {
        Deque<Ad> ads = inventory.get(format);
        if (ads == null) {
            ads = new ArrayDeque<>();
            inventory.put(format, ads);
        }
        return ads;
    }

    public static final class Ad {
        public final String format;
        public String unitId;
        public int reward = 10;
        private ShowCallback callback;
        private boolean used;

        Ad(String format) {
            this.format = format;
        }

        /** False when the ad was shown once already or another ad is on screen. */
        public boolean show(ShowCallback callback) {
            if (used || showing != null) return false;
            used = true;
            this.callback = callback;
            showing = this;
            callback.onShown();
            return true;
        }

        /** A banner or feed ad's creative; a tap on it (or click()) runs onClicked. */
        public View view(Context context, final Runnable onClicked) {
            callback = new ShowCallback() {
                public void onShown() {}
                public void onClicked() { onClicked.run(); }
                public void onRewarded(int amount) {}
                public void onClosed() {}
            };
            TextView view = new TextView(context);
            view.setText("Ad " + unitId);
            view.setOnClickListener(v -> callback.onClicked());
            return view;
        }

        public void click() {
            callback.onClicked();
        }

        /** The user watches to the end, then closes the ad. */
        public void watchToEnd() {
            if (REWARDED.equals(format)) callback.onRewarded(reward);
            close();
        }

        public void close() {
            if (showing == this) showing = null;
            callback.onClosed();
        }
    }
}
