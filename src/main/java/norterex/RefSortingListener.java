package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Follows the ref sorting preference: when it changes, the branch manager takes the new value and
 * sorts its tree again.
 */
final class RefSortingListener implements SettingsListener {
    private final BranchManagerView view;
    private final SortingSettings sorting;

    RefSortingListener(@NotNull BranchManagerView view, @NotNull SortingSettings sorting) {
        this.view = view;
        this.sorting = sorting;
    }

    public void onSettingsChanged(@NotNull Set keys) {
        boolean refSorting = sorting.isRefSorting();
        // Every settings change calls this whatever keys it names, so the tree is refreshed only
        // when the sorting value really differs.
        if (refSorting != view.refSorting) {
            view.refSorting = refSorting;
            view.refresh(false);
        }
    }
}
