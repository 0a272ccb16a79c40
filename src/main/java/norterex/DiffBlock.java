package norterex;

/**
 * A diff block describes a sub-region within two files
 * which differ.
 */
public class DiffBlock {

    /**
     * Start and inclusive end line numbers in the file1
     */
    private int start1, end1;

    /**
     * Start and inclusive end line numbers in the file2
     */
    private int start2, end2;

    /**
     * Constructor.
     *
     * @param start1 start line number in file1
     * @param end1   inclusive end line number in file1
     * @param start2 start line number in file2
     * @param end2   inclusive end line number in file2
     */
    public DiffBlock(int start1, int end1, int start2, int end2) {
        // At least one side must be non-empty; an empty side has end = start - 1.
        Assertions.check(start1 <= end1 || start2 <= end2);

        this.start1 = start1;
        this.end1 = end1;
        this.start2 = start2;
        this.end2 = end2;
    }

    public int getStart1() {
        return start1;
    }

    public int getEnd1() {
        return end1;
    }

    /**
     * Get the number of lines in the first file.
     *
     * @return number of lines in the first file of the block
     */
    public int getLength1() {
        // Inclusive end, so a block with end1 = start1 - 1 has length 0.
        return end1 - start1 + 1;
    }

    public int getStart2() {
        return start2;
    }

    public int getEnd2() {
        return end2;
    }

    /**
     * Setters are package-private so only the slider and differ in this package reshape blocks.
     */
    void setStart1(int start1) {
        this.start1 = start1;
    }

    void setEnd1(int end1) {
        this.end1 = end1;
    }

    void setStart2(int start2) {
        this.start2 = start2;
    }

    void setEnd2(int end2) {
        this.end2 = end2;
    }

    @Override
    public String toString() {
        return "[" + start1 + "-" + end1 + " : " + start2 + "-" + end2 + "]";
    }

}
