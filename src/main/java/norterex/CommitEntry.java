package norterex;

import java.util.Date;

/**
 * A row of a commit list that has a date, which the date column shows.
 */
interface CommitEntry {
    /**
     * The value that the row's date column shows.
     */
    Date getDate();
}
