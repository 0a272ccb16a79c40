package norterex;

import java.util.Date;

/**
 * A commit as a list row shows it: its id, summary and date.
 */
public interface CommitView {
	/**
	 * The summary text of the row; the id and date sit beside it.
	 */
	String getSummary();

	CommitId getCommitId();

	Date getDate();
}
