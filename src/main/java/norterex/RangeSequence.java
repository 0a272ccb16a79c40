package norterex;

/**
 * Views one sub-range of both sides of a TextLineSource; indexes passed in are relative to the range
 * start on each side.
 */
final class RangeSequence {
    private final TextLineSource source;
    private final int startA;
    private final int countA;
    private final int startB;
    private final int countB;

    public RangeSequence(TextLineSource source, SequenceSpan span) {
        this.source = source;
        this.startA = span.getStartA();
        // Span ends are inclusive, so a span 3..5 gives a count of 3.
        this.countA = span.getEndA() - span.getStartA() + 1;
        this.startB = span.getStartB();
        this.countB = span.getEndB() - span.getStartB() + 1;
    }

    public int getCountA() {
        return this.countA;
    }

    public int getCountB() {
        return this.countB;
    }

    /**
     * Index 0 maps to startA in the underlying source.
     */
    public String lineA(int index) {
        return this.source.lineA(this.startA + index);
    }

    public String lineB(int index) {
        return this.source.lineB(this.startB + index);
    }
}
