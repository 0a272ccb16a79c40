package norterex;

/**
 * A two-sided text source that can also report its length on each side and open a handle for a
 * task.
 */
public interface TextSequence extends TextLineSource {

    String lineA(int index);

    String lineB(int index);

    default String getLeftLine(int index) {
        return lineA(index);
    }

    default String getRightLine(int index) {
        return lineB(index);
    }

    IdSequencePair openSequence(DiffCancellationCheck context);

    int getLengthA();

    int getLengthB();

    /**
     * The same line as lineA gives.
     */
    default String getLineA(int index) {
        return lineA(index);
    }

    default String getLineB(int index) {
        return lineB(index);
    }
}
