package org.tmatesoft.hg.core;

/**
 * Stand-in for the hg4j library (not served by any registry): the moment of a changeset and the
 * time zone it was made in.
 */
public final class HgDate {
    private final long rawTime;
    private final int timeZoneOffset;

    /**
     * @param rawTime milliseconds since the epoch
     * @param timeZoneOffset seconds west of UTC, as Mercurial stores it
     */
    public HgDate(long rawTime, int timeZoneOffset) {
        this.rawTime = rawTime;
        this.timeZoneOffset = timeZoneOffset;
    }

    public long getRawTime() {
        return rawTime;
    }

    public int getTimeZoneOffset() {
        return timeZoneOffset;
    }
}
