package norterex;

/**
 * Line text for the two sides, looked up by index.
 */
public interface TextLineSource {

    String getLeftLine(int index);

    String getRightLine(int index);

}
