package norterex;

/**
 * Sorts refs by short name for the fetch dialog.
 */
class BranchSortKeyComparator extends KeyComparator {

    final FetchBranchesDialog dialog;

    BranchSortKeyComparator(FetchBranchesDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Sorting uses the short name, the same text the column shows.
     */
    protected String branchSortKey(NodeCacheView ref) {
        return ref.getShortName();
    }
    
    @Override
    protected String keyOf(Object object) {
        return branchSortKey((NodeCacheView) object);
    }

}
