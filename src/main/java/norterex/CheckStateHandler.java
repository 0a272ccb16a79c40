package norterex;

import java.util.Iterator;

/**
 * Maps ref entries and item lists to tri-state check marks, where a selected list selection counts
 * as all of its files being checked.
 */
class CheckStateHandler implements TriStateHandler<SettingsPage> {
    final CheckedItems tree;
    final CommandDispatcher owner;

    CheckStateHandler(CommandDispatcher c, CheckedItems s) {
        owner = c;
        tree = s;
    }

    @Override
    public TriStateBoolean getState(SettingsPage page) {
        if (page == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if ((page instanceof ItemEntry)) {
            ItemEntry fileNode = (ItemEntry) page;
            // A file node must have an ItemList parent; Guard fails on a null parent instead of
            // continuing.
            RefTreeGroup selection = ((ItemList) Guard.requireNonNull(fileNode.getParent())).getSelection();
            // A selected parent selection checks every child, whatever the child's own entry state
            // is.
            if (tree.isSelected(selection)) {
                return TriStateBoolean.TRUE;
            } else if (tree.isSelected(fileNode.getEntry())) {
                return TriStateBoolean.TRUE;
            } else {
                return TriStateBoolean.FALSE;
            }
        } else if ((page instanceof ItemList)) {
            ItemList itemList = (ItemList) page;
            // An unselected list shows OTHER if any child entry is selected, and FALSE if none is
            // or the list is empty.
            if (!tree.isSelected(itemList.getSelection())) {
                for (ItemEntry fileNode2 : itemList.getItems()) {
                    if (tree.isSelected(fileNode2.getEntry())) {
                        return TriStateBoolean.OTHER;
                    }
                }
                return TriStateBoolean.FALSE;
            } else {
                return TriStateBoolean.TRUE;
            }
        } else {
            return TriStateBoolean.UNKNOWN;
        }
    }

    @Override
    public void setState(SettingsPage page) {
        if (page == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if ((page instanceof ItemEntry)) {
            ItemEntry fileNode = (ItemEntry) page;
            ItemList itemList = (ItemList) Guard.requireNonNull(fileNode.getParent());
            RefTreeGroup model = itemList.getSelection();
            SortedListEntry entry = fileNode.getEntry();
            // Unchecking one file of a fully selected list turns the whole-list selection into
            // per-entry selections for every other sibling, so only this entry ends up unchecked.
            if (tree.isSelected(model)) {
                tree.setSelected(entry, false);
                tree.setSelected(model, false);
                for (ItemEntry fileNode2 : itemList.getItems()) {
                    SortedListEntry entry2 = fileNode2.getEntry();
                    // Entries are compared by identity, so only this node's own entry object is
                    // skipped.
                    if (entry2 != entry) {
                        tree.setSelected(entry2, true);
                    }
                }
            } else {
                tree.setSelected(entry, !tree.isSelected(entry));
            }
        } else if ((page instanceof ItemList)) {
            ItemList itemList = (ItemList) page;
            RefTreeGroup model = itemList.getSelection();
            tree.setSelected(model, !tree.isSelected(model));
        } else {
            // Only ItemEntry and ItemList pages can be toggled; any other page type fails here even
            // though canToggle reports true.
            throw new CheckFailedException();
        }
    }

    @Override
    public boolean isStateSet(SettingsPage page) {
        if (page == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        return true;
    }
}
