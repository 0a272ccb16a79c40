package norterex;

/**
 * Per-entry callbacks: cell content, label, and add and remove notifications.
 */
public interface TreeItemHandler extends BranchSource
{

    CellContent getItem(FileEntry2 fr);

    void onAdded(FileEntry2 fr, MessageBuilder selection);

    void onRemoved(FileEntry2 fr, MessageBuilder selection);

    String getLabel(FileEntry2 fr);
}
