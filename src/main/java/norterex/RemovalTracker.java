package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Collects entries to drop: empty sub-menus, leading or repeated separators, and a trailing
 * separator.
 */
final class RemovalTracker extends MenuVisitor {
    final MenuStructure owner;
    private final List addedEntries = new ArrayList();
    /**
     * True at the start or right after a separator, where another separator would be redundant.
     */
    private boolean appendable = true;
    /**
     * Candidate trailing separator; any later content entry clears it.
     */
    private MenuStructureEntry lastEntry;

    RemovalTracker(MenuStructure owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void visitAction(@NotNull ActionId actionId) {
        appendable = false;
        lastEntry = null;
    }

    @Override
    public void addSeparator() {
        MenuStructureEntry entry = getEntry();

        if (appendable) {
            addedEntries.add(entry);
        }
        else {
            lastEntry = entry;
        }

        appendable = true;
    }

    @Override
    public void visitGroup(@NotNull MenuStructure menuStructure) {
        // An empty sub-menu neither ends a separator run nor clears the trailing candidate, since
        // it will be removed.
        if (menuStructure.getItemCount() > 0) {
            appendable = false;
            lastEntry = null;
        } else {
            for (Iterator iterator = owner.items.iterator(); iterator.hasNext();) {
                MenuStructureEntry entry = (MenuStructureEntry)iterator.next();

                if (entry instanceof SubMenuItem
                        && ((SubMenuItem)entry).getSubMenu() == menuStructure) {

                    addedEntries.add(entry);
                }
            }
        }
    }

    @Override
    public void visitId(@NotNull String itemId) {
        appendable = false;
        lastEntry = null;
    }

    /**
     * Removal happens after the visit, so the list is not changed while it is being iterated.
     */
    public void removeTracked() {
        owner.items.removeAll(addedEntries);

        if (lastEntry != null) {
            owner.items.remove(lastEntry);
        }
    }
}
