package com.belrofen.step.lib;

import java.util.Locale;

/**
 * Step arithmetic shared by the step screens.
 */
public class SportStepJsonUtils {
    /** Metres walked per step. */
    public static final double METRES_PER_STEP = 0.6;

    /** The distance in kilometres for a step count, with two decimals (10000 steps give "6.00"). */
    public static String getDistanceByStep(long steps) {
        return String.format(Locale.US, "%1$.2f", steps * METRES_PER_STEP / 1000);
    }
}
