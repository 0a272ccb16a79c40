package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Turns a selected pair of list items of one repository into one step, asking the user for the
 * message that the step carries, and schedules the step. Subclasses create the step.
 */
abstract class StepFactoryBase {
    @NotNull
    private final RepoServices services;
    @NotNull
    private final RefreshBase listing;
    private final ContextSource target;
    private final WindowStateSource windowState;

    protected StepFactoryBase(@NotNull RepoServices services, @NotNull RefreshBase listing, ContextSource target,
            WindowStateSource windowState) {
        this.services = services;
        this.listing = listing;
        this.target = target;
        this.windowState = windowState;
    }

    protected abstract Operation createStep(@NotNull ProjectContext repo, @NotNull ListedItem from, @NotNull ListedItem to,
            @NotNull String message, @NotNull RefreshBase listing);

    /**
     * Applies to exactly two different commits of the same repository.
     */
    public boolean isApplicable(@NotNull List items) {
        // Exactly two items, and both must be ListedItem, or nothing applies.
        if (items.size() != 2 || !(items.get(0) instanceof ListedItem) || !(items.get(1) instanceof ListedItem)) {
            return false;
        }
        ListedItem from = (ListedItem) items.get(0);
        ListedItem to = (ListedItem) items.get(1);
        // The first item is the start and the second the end, so their order in the list matters.
        return from.getRepository().equals(to.getRepository()) && !from.getCommitId().equals(to.getCommitId());
    }

    /**
     * Asks for the message and schedules the step from the first item to the second; nothing
     * happens when the user cancels.
     */
    public void process(@NotNull List items) {
        if (!isApplicable(items)) {
            return;
        }
        ListedItem from = (ListedItem) items.get(0);
        ListedItem to = (ListedItem) items.get(1);
        // The dialog starts with an empty message; an empty answer is passed on unchecked.
        NameInputDialog dialog = new NameInputDialog("", "Join Commits", "Join commits",
                "Enter the message of the joined commit.", "Message", "Join", services.getContext());
        if (!dialog.openConfirm()) {
            return;
        }
        String message = dialog.getName();
        // The step is scheduled, not run here; it gets the listing so it can refresh it.
        services.getJobScheduler().schedule(createStep(from.getRepository(), from, to, message, listing));
    }
}
