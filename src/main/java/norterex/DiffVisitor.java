package norterex;

/**
 * Visitor for common and changed regions of two sequences.
 */
public interface DiffVisitor {

    /**
     * Visiting common region between both files,
     * with range [start1, end1] and [start2, end2].
     *
     * @param start1 starting index in first file
     * @param end1   end index in first file
     * @param start2 starting index in second file
     * @param end2   end index in second file
     * @return An object which represents the result of the visit
     */
    public Object onCommon(final int start1, final int end1, final int start2, final int end2);

    /**
     * Visiting changed region between both files,
     * with range [start1, end1] and [start2, end2].
     *
     * @param start1 starting index in first file
     * @param end1   end index in first file
     * @param start2 starting index in second file
     * @param end2   end index in second file
     * @return An object which represents the result of the visit
     */
    public Object onChanged(final int start1, final int end1, final int start2, final int end2);

}
