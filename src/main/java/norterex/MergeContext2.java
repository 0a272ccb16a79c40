package norterex;

import java.util.Date;

/**
 * Remembers when the repository was last known to be in order.
 */
public interface MergeContext2 {
    Date getLastKnownTime();

    void markNow();
}
