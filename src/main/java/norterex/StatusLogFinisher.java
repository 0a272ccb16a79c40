package norterex;

/**
 * Posted when a status log completes: releases the log's profiler slot and redraws its node and
 * the group above it.
 */
final class StatusLogFinisher implements Runnable {
    private final StatusMessageLog log;

    StatusLogFinisher(StatusMessageLog log) {
        this.log = log;
    }

    public void run() {
        // All the finishing work is left to the log itself.
        log.finishAndRelease();
    }
}
