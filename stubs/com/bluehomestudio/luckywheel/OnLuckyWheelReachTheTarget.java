// Stand-in for the bluehomestudio LuckyWheel's target listener (see LuckyWheel.java).
package com.bluehomestudio.luckywheel;

public interface OnLuckyWheelReachTheTarget {
    void onReachTarget();
}
