package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * The changes view's compare, as the actions of the menu and tool bar open it.
 */
public interface CompareChangesView {
    /**
     * The action that compares the selection; a null type compares with the default base, a type
     * with that parent of the selected commit.
     */
    UiAction createCompareViewer(@Nullable CompareType type);
}
