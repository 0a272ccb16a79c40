package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * Labels the rows of the ref tree: a ref by its short name, the current branch in bold, with the
 * time of its commit; a remote by its name; a selected group by its name and size. There are no
 * icons, so rows get a blank cell.
 */
final class RefLabelProvider implements TreeItemHandler, GroupLabelProvider {
    @NotNull
    private final SettingsProvider palette;

    RefLabelProvider(@NotNull SettingsProvider palette) {
        if (palette == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.palette = palette;
    }

    public CellContent getItem(SortedListEntry fr) {
        // No icons: every row gets a cell with a null layer.
        return ImageSheet.createWithLayer(null);
    }

    public String getLabel(SortedListEntry fr) {
        if (fr instanceof BranchItem) {
            return ((BranchItem) fr).getDisplayName();
        }
        if (fr instanceof RemoteBranchItem) {
            return ((RemoteBranchItem) fr).getDisplayName();
        }
        // Other row types use their toString.
        return String.valueOf(fr);
    }

    /**
     * Writes the row of a ref: its name, bold for the current branch, then the time of its commit.
     */
    public void onAdded(SortedListEntry fr, MessageBuilder selection) {
        String label = getLabel(fr);
        // Only a TimedRefNode can be bold.
        if (fr instanceof TimedRefNode && ((TimedRefNode) fr).isCurrent()) {
            selection.appendBold(label);
        } else {
            selection.append(label);
        }
        long time = fr.getSortKey();
        // A key of 0 or less means no time and adds nothing. Otherwise the key is read as epoch
        // milliseconds, as Date takes it.
        if (time > 0) {
            selection.append("  ");
            selection.appendItalic(palette.getSettings().getDateTimeFormat().format(new Date(time)));
        }
    }

    /**
     * Writes the row of a ref that is gone, in italics.
     */
    public void onRemoved(SortedListEntry fr, MessageBuilder selection) {
        selection.appendItalic(getLabel(fr));
    }

    public CellContent createCellContent(RepositoryItem item) {
        return ImageSheet.createWithLayer(null);
    }

    public void collectTargets(RepositoryItem item, MessageBuilder builder) {
        builder.append(labelOf(item));
    }

    public void removeTargets(RepositoryItem item, MessageBuilder builder) {
        builder.appendItalic(labelOf(item));
    }

    public String labelOf(RepositoryItem item) {
        return item.getRepository().getName();
    }

    /**
     * Writes the name of the group, in bold when it is the selected row.
     */
    public void report(RefTreeGroup model, int index, MessageBuilder builder) {
        // Index 0 is the selected row.
        if (index == 0) {
            builder.appendBold(model.getName());
        } else {
            builder.append(model.getName());
        }
    }

    public String describe(RefTreeGroup model) {
        // Example: a group named origin with 3 entries gives "origin (3)".
        return model.getName() + " (" + model.getCount() + ")";
    }
}
