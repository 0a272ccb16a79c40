package norterex;

/**
 * One column of a tree drawn in columns: it renders its cell of each row like a ContentProvider.
 */
public interface TreeBinding extends ContentProvider {
    /**
     * Whether the column's cells are aligned to the right edge of the row.
     */
    boolean isReady();
}
