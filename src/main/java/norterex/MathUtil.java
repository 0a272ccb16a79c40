package norterex;

/**
 * Range checks and clamping of numbers; every range includes both of its bounds.
 */
public final class MathUtil {
    private MathUtil() {
    }

    /**
     * Returns the value limited to the range from min to max.
     */
    public static int clamp(int min, int value, int max) {
        // For example, clamp(0, 15, 10) is 10 and clamp(0, -3, 10) is 0. When min is above max,
        // the result is always min.
        return Math.max(min, Math.min(value, max));
    }

    public static int clampInt(int min, int value, int max) {
        return clamp(min, value, max);
    }

    public static double clampDouble(double min, double value, double max) {
        // A NaN value comes out as NaN, because Math.min and Math.max pass it through.
        return Math.max(min, Math.min(value, max));
    }

    /**
     * True when the value lies between min and max.
     */
    public static boolean inRange(long min, long value, long max) {
        // When min is above max the range is empty and the result is always false.
        return min <= value && value <= max;
    }

    public static boolean inRange(double min, double value, double max) {
        return min <= value && value <= max;
    }

    public static boolean isInRange(long min, long value, long max) {
        return inRange(min, value, max);
    }

    public static boolean isBetween(long min, long value, long max) {
        return inRange(min, value, max);
    }

    public static boolean between(long min, long value, long max) {
        return inRange(min, value, max);
    }

    /**
     * The length that the ranges start1..end1 and start2..end2 share, 0 when they are apart.
     */
    public static int overlap(int start1, int end1, int start2, int end2) {
        // For example, 0..10 and 5..20 share 5. 0..3 and 5..8 give 0 rather than -2, and so do
        // 0..5 and 5..8.
        return Math.max(0, Math.min(end1, end2) - Math.max(start1, start2));
    }
}
