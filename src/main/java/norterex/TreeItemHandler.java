package norterex;

/**
 * Per-entry callbacks: cell content, label, and add and remove notifications.
 */
public interface TreeItemHandler extends BranchSource
{

    CellContent getItem(SortedListEntry fr);

    void onAdded(SortedListEntry fr, MessageBuilder selection);

    void onRemoved(SortedListEntry fr, MessageBuilder selection);

    String getLabel(SortedListEntry fr);
}
