package norterex;

/**
 * Line text for the two sides, looked up by index.
 */
public interface TextLineSource {

    String getLeftLine(int index);

    String getRightLine(int index);

    /**
     * The same line as getLeftLine gives.
     */
    default String lineA(int index) {
        return getLeftLine(index);
    }

    default String lineB(int index) {
        return getRightLine(index);
    }

}
