package norterex;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps entries ordered by the comparator on their source; at most one entry per source object,
 * compared by identity.
 */
final class SortedEntryList extends SettingsPage {
    private final Comparator comparator;

    public SortedEntryList(@NotNull Comparator a) {
        comparator = a;
    }

    public ItemList findOrAdd(RefTreeGroup source) {
        if (source == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        List oldEntries = getEntries();
        for (Object oldEntrie : oldEntries) {
            ItemList entry = (ItemList) oldEntrie;
            // Identity comparison: an equal but distinct source gets a new entry.
            if (entry.getSource() == source)
                return entry;
        }
        ItemList entry = new ItemList(source);
        int i = 0;
        // Inserts before the first entry that sorts after the source, so equal sources keep
        // insertion order; an empty list gives index 0.
        for (int size = oldEntries.size(); i < size; ++i) {
            ItemList oldEntry = (ItemList) oldEntries.get(i);
            if (comparator.compare(oldEntry.getSource(), source) > 0)
                break;
        }
        insertEntry(i, entry);
        return entry;
    }

    public void removeStale(Set sourcesToKeep, Set baseTargetsToKeep) {
        // Iterates over copies because entries and targets are removed during the loop.
        List oldEntries = new ArrayList(getEntries());
        for (Object oldEntrie : oldEntries) {
            ItemList entry = (ItemList) oldEntrie;

            // clean up the list of target branches
            List oldTargetEntries = new ArrayList(entry.getTargets());
            for (Object oldTargetEntrie : oldTargetEntries) {
                ItemEntry baseTarget = (ItemEntry) oldTargetEntrie;
                if (!baseTargetsToKeep.contains(baseTarget))
                    entry.removeTarget(baseTarget);
            }

            // remove whole entry?
            if (!entry.isExplicit() && !sourcesToKeep.contains(entry))
                removeEntry(entry);
        }
    }
}
