package norterex;

/**
 * The stage of an index entry: 0 for a merged entry, 1 to 3 for the sides of a conflict.
 */
public enum EntryStage {
    /**
     * Declaration order matches the stage numbers, so ordinal() equals getValue(); keep it that
     * way when editing.
     */
    NORMAL(0),
    BASE(1),
    OURS(2),
    THEIRS(3);

    private final int value;

    EntryStage(int value) {
        this.value = value;
    }

    /** The stage number as the index stores it. */
    public int getValue() {
        return value;
    }
}
