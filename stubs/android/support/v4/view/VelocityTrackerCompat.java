// Stand-in for the old Android Support Library's VelocityTrackerCompat (support-v4, not served), called by the served
// SlidingUpPanel AAR: the members it calls, on the platform API.
package android.support.v4.view;

import android.view.VelocityTracker;

public class VelocityTrackerCompat {

    public static float getXVelocity(VelocityTracker tracker, int pointerId) {
        return tracker.getXVelocity(pointerId);
    }

    public static float getYVelocity(VelocityTracker tracker, int pointerId) {
        return tracker.getYVelocity(pointerId);
    }
}
