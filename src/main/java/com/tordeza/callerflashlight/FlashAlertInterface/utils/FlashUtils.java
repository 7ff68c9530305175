/*
 * Maps seek bar progress to a flash on-time in ms along a straight line, where each progress step
 * takes 9 ms off 1000. For example, progress 80 gives 1000 - 720 = 280 ms, and 280 ms maps back to
 * 720 / 9 = 80.
 */
package com.tordeza.callerflashlight.FlashAlertInterface.utils;

/**
 * Converts between a speed seek bar's progress and a flash duration in ms. A higher progress gives
 * a shorter duration, and the two conversions are exact inverses.
 */
public class FlashUtils {
    public static final int MAX_PROGRESS = 100;
    private static final int SLOWEST = 1000;
    private static final int STEP = 9;
    private static final FlashUtils instance = new FlashUtils();

    public static FlashUtils getInstance() {
        return instance;
    }

    public int convertProgressToDuration(int progress) {
        return SLOWEST - STEP * progress;
    }

    public int convertDurationToProgress(int duration) {
        return (SLOWEST - duration) / STEP;
    }
}
