package norterex;

/**
 * Which of the items handed to a file table start out selected.
 */
public enum SelectionMode {
    /**
     * Every item is selected.
     */
    ALL
}
