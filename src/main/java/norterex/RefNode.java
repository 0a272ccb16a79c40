package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A ref row of the branch manager's tree, below the node of its branch.
 */
public class RefNode extends SettingsPage implements ViewItem {
    @NotNull
    private final SortedListEntry ref;
    @Nullable
    private final TriStateHandler triState;

    public RefNode(@NotNull SortedListEntry ref, @Nullable TriStateHandler triState) {
        // The annotation alone does not stop a null at run time, so the constructor rejects it
        // here.
        if (ref == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.ref = ref;
        // triState may be null, so callers of getTriState must check it.
        this.triState = triState;
    }

    @NotNull
    public SortedListEntry getRef() {
        return ref;
    }

    @Nullable
    public TriStateHandler getTriState() {
        return triState;
    }

    @Override
    public String toString() {
        return String.valueOf(ref);
    }
}
