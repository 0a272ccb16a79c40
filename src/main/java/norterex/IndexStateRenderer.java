package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Column provider that shows and sorts by a node's index state.
 */
public final class IndexStateRenderer extends NamedProvider {

    public IndexStateRenderer() {
        super("Index State");
    }

    /** 
     * Formats the index state.
     *
     * @param node the file to retrieve the status from
     * @return the formatted index state
     */
    public String formatValue(@NotNull FileNode node) {
        ChangeType indexState = stateOf(node);
        if (indexState == null) {
            return null;
        }
        
        ChangeDetail detail = node.getDetail();
        // Only conflicts show their detail, in parentheses, e.g. "CONFLICT (detail)".
        if (indexState == ChangeType.CONFLICT && detail != null) {
            return indexState.toString() + " (" + detail.toString() + ")";
        }
        return indexState.toString();
    }

    /** 
     * Compares the index state values of two nodes.
     *
     * @param one one of the two compared nodes
     * @param two one of the two compared nodes
     * @param descending whether the sort order should be reversed
     * @return &lt;0 if one &lt; two; &gt;0 if one &gt; two; 0 if one = two
     */
    public int compareStates(@NotNull FileNode one, @NotNull FileNode two, boolean descending) {
        ChangeType oneType = stateOf(one);
        ChangeType twoType = stateOf(two);
        
        // Null states are ordered first; ranks are compared only when both states exist.
        int result = -Equality.compareNullable(oneType, twoType);
        if (result == 0 && oneType != null && twoType != null) {
            int oneRank = oneType.getRank();
            int twoRank = twoType.getRank();
            result = Equality.compare(oneRank, twoRank);

            // Equal ranks are refined by conflict detail only for CONFLICT, with the same null
            // rule followed by the detail rank.
            if (result == 0 && oneType == ChangeType.CONFLICT) {
                ChangeDetail oneDetail = one.getDetail();
                ChangeDetail twoDetail = two.getDetail();
                result = -Equality.compareNullable(oneDetail, twoDetail);

                if (result == 0 && oneDetail != null && twoDetail != null) {
                    oneRank = oneDetail.getRank();
                    twoRank = twoDetail.getRank();
                    result = Equality.compare(oneRank, twoRank);
                }
            }
        }
        
        // The order is applied once at the end, so all tie-breaks reverse together when
        // descending.
        return Equality.applyOrder(result, descending);
    }

    private ChangeType stateOf(@NotNull FileNode one) {
        return one.getStatusInfo();
    }

    @Override
    public String getTextOrNull(Object element) {
        return formatValue((FileNode) element);
    }

    public int compare(Object left, Object right, boolean descending) {
        return compareStates((FileNode) left, (FileNode) right, descending);
    }
}
