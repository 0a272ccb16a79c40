package norterex;

/**
 * Translates a line index to its left and right counterparts, and reports each side's line count.
 */
public interface LineMapping {
    int toLeft(int line);

    int toRight(int line);

    int leftSize();

    int rightSize();
}
