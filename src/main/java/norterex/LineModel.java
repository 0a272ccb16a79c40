package norterex;

/**
 * The lines of a text, read by index.
 */
public interface LineModel {
    /**
     * Valid indices for getLine run from 0 to getLineCount() - 1.
     */
    int getLineCount();

    String getLine(int index);
}
