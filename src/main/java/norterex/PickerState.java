package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * What is selected in the list of remotes of a branch view.
 */
public interface PickerState {

    /**
     * The selected remote entry; null unless exactly one is selected.
     */
    @Nullable
    SelectedBranch getSelectedBranch();
}
