package norterex;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the ten most recent manual refresh times, newest first, and turns on warning logs once
 * refreshes come in bursts.
 */
public final class RefreshProblemTracker {
    private static final LogSink LOG = LogManager.getLogSink("sc.vcs.model.refresh-problem");
    private static final List timestamps = new ArrayList();
    private static boolean trackingEnabled;

    public static void recordManualRefresh() {
        Fonts.clear();
        timestamps.add(0, new Long(System.currentTimeMillis()));

        while (timestamps.size() > 10) {
            timestamps.remove(timestamps.size() - 1);
        }

        // Enable tracking once refreshes are triggered manually in quick succession
        if (isRapid(3, 60) || isRapid(4, 120) || isRapid(5, 600)) {
            synchronized (RefreshProblemTracker.class) {
                trackingEnabled = true;
            }
        }

        logIfTracking("ScRefreshBugTracking.manualRefreshInvoked");
    }

    public static void logIfTracking(String message) {
        synchronized (RefreshProblemTracker.class) {
            if (!trackingEnabled) {
                return;
            }
        }

        LOG.warn(message);
    }

    /**
     * True when the count-th most recent refresh lies within the window of the newest, e.g. count
     * 3 and 60 compares entry 0 to entry 2; too little history gives false.
     */
    private static boolean isRapid(int count, int seconds) {
        --count;
        long first = ((Long) timestamps.get(0)).longValue();

        for (int i = 1; i <= count && i < timestamps.size(); ++i) {
            // The list is never empty here, since the caller adds a timestamp first.
            if (i == count && first - ((Long) timestamps.get(i)).longValue() < (long) (seconds * 1000)) {
                return true;
            }
        }

        return false;
    }
}
