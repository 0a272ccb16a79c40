package norterex;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The selected changes together with the full list they were chosen from, both returned as
 * read-only views.
 */
public final class ChangeSelection {
    @NotNull
    private final Set changes;
    @NotNull
    private final List allChanges;

    public @Nullable ListedChange getSingleChange() {
        // Returns null unless exactly one change is selected.
        return (changes.size() == 1) ? (ListedChange) changes.iterator().next() : null;
    }

    public @NotNull Set getChanges() {
        return Collections.unmodifiableSet(changes);
    }

    public List getChangeList() {
        return Collections.unmodifiableList(allChanges);
    }

    public ChangeSelection(@NotNull Set changes, @NotNull List allChanges) {
        this.changes = changes;
        this.allChanges = allChanges;
    }
}
