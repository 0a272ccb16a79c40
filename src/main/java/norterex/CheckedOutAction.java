package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A step of an action on the selected repositories of a changes view: run() hands the selection to
 * onSelection and finishes through the callback action when the step accepted it.
 */
abstract class CheckedOutAction implements ActionCallback {
    @NotNull
    protected final ChangesViewModel model;
    @NotNull
    protected final ActionContext context;
    @NotNull
    protected final PushContext options;
    @NotNull
    protected final UiAction callback;

    /**
     * Despite the annotations, no argument is checked for null.
     */
    protected CheckedOutAction(@NotNull ChangesViewModel model, @NotNull ActionContext context,
                               @NotNull PushContext options, @NotNull UiAction callback) {
        this.model = model;
        this.context = context;
        this.options = options;
        this.callback = callback;
    }

    /**
     * Works on the selected repositories; returns whether the selection was handled.
     */
    protected abstract boolean onSelection(@NotNull Set views, @NotNull ActionCallback actionCallback);

    public final void run() {
        Set views = model.getSelectedBranches();
        // Without a selected repository there is nothing to work on.
        if (views.isEmpty()) {
            return;
        }
        // The result is not used. The callback is updated only when the step calls finished() on
        // the callback it was given, this object.
        onSelection(views, this);
    }

    public void finished() {
        // Brings the action that started this step up to date.
        callback.update();
    }
}
