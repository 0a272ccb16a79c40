package norterex;

/**
 * Decides which modified files a scan reports, by the index info (null for a file the index does
 * not know) and the working tree info of the file.
 */
public interface ModifiedFileFilter {
	/**
	 * Returns true to report the file; indexInfo is null for a file the index lacks.
	 */
	boolean accept(IndexInfo indexInfo, WorkingTreeInfo workingTreeInfo);
}
