package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Subclasses decide how a root set is shown or applied; setRoot stores the choice and then
 * refreshes the model.
 */
public abstract class RootSelectorBase {
    private final RefModel refModel;

    protected abstract void applyRoot(@NotNull RootSet rootSet);

    protected RootSelectorBase(@NotNull RefModel refModel) {
        if (refModel == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        this.refModel = refModel;
    }

    /**
     * Each call returns a new action bound to this selector.
     */
    public final UiAction createAction() {
        return new RootSelectorPanel(this);
    }

    public final void refreshRoots() {
        this.applyRoot(this.refModel.getRoot());
    }

    public final void setRoot(@NotNull RootSet rootSet) {
        if (rootSet == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        // Selection must be stored before refresh so the refresh sees the new root.
        this.refModel.selectRoot(rootSet);
        this.refModel.refresh();
    }
}
