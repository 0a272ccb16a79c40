package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens a ConfirmDialog for the page each time the action runs.
 */
public final class PageWrapper extends UiAction {

    @NotNull
    private final Context parent;

    @NotNull
    private final ConfirmDialogPage listener;

    public PageWrapper(@NotNull final ConfirmDialogPage listener, @NotNull final Context parent) {

        this.listener = listener;
        this.parent = parent;

    }

    @Override
    protected void execute() {
        // onAccepted is reached only when open returns true; otherwise nothing further happens.
        if (!new ConfirmDialog(listener, parent).openConfirm()) {
            return;
        }

        listener.onAccepted();
    }
}
