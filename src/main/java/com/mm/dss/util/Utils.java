package com.mm.dss.util;

import android.os.SystemClock;

public class Utils {
    /** No click yet: far enough back that the first click always goes through. */
    private static long lastClickTime = Long.MIN_VALUE / 2;

    /** True for a click less than 500 ms after the one before it. */
    public static boolean isFastDoubleClick() {
        long time = SystemClock.uptimeMillis();
        long delta = time - lastClickTime;
        lastClickTime = time;
        return delta > 0 && delta < 500;
    }

    /** Whether a channel's rights hold the given bit: 1 live preview, 2 playback. */
    public static boolean getChannelRight(long right, long bit) {
        return (right & bit) != 0;
    }
}
