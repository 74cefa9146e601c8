// Stand-in for TakuSemba's Spotlight tutorial library (com.takusemba.spotlight, not served): the listener told when
// a spotlight has started and ended.
package com.takusemba.spotlight;

public interface OnSpotlightStateChangedListener {
    void onStarted();

    void onEnded();
}
