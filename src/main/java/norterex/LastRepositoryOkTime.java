package norterex;

import java.util.Date;

/**
 * Remembers when the repository was last known to be in order.
 */
public interface LastRepositoryOkTime {
    /**
     * The time the last call to markNow recorded.
     */
    Date getLastKnownTime();

    /**
     * Records the current time.
     */
    void markNow();
}
