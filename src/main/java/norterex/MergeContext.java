package norterex;

/**
 * Pairs a listener with the filter state of a view.
 */
public interface MergeContext {
    ColumnSettings getContext();
    FilterState getView();
}
