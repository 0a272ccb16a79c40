package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * Recomputes the tracker's state from the current selection; the changed collection itself is
 * ignored.
 */
class CollectionListener implements SelectedItemsListener {
    final SelectionTracker selectionTracker;

    CollectionListener(final SelectionTracker aTracker) {
        selectionTracker = aTracker;
    }

    public void onChanged(@NotNull final Collection aCollection) {
        selectionTracker.updateFromSelection(false);
    }
}
