package norterex;

/**
 * Decides which staged files a scan reports, by the state the index records for them.
 */
public interface StagedFileFilter {
	/**
	 * True keeps the staged file in the scan's report.
	 */
	boolean accept(FileState state);
}
