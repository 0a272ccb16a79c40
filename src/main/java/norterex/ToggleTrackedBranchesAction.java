package norterex;

/**
 * Checkable action that flips the host's include-tracked-branches setting.
 */
public class ToggleTrackedBranchesAction extends UiAction {
    //~--- fields -------------------------------------------------------------

    private final RootsManager host;

    //~--- constructors -------------------------------------------------------

    public ToggleTrackedBranchesAction(RootsManager host) {
        super();

        if (host == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        this.host = host;
        setCheckable(true);
        // The check state mirrors the setting as it is at construction.
        setChecked(host.getState().isIncludeTrackedBranches());
    }

    //~--- methods ------------------------------------------------------------

    /**
     * Makes the action a check action, or a plain one.
     */
    public void setCheckable(boolean checkable) {
        setSelectable(checkable);
    }

    protected void execute() {
        GitLogRootSettings settings = host.getState();

        settings.setIncludeTrackedBranches(!settings.isIncludeTrackedBranches());
        setChecked(settings.isIncludeTrackedBranches());
        // The current root is selected again after the flip, so it can be rebuilt with the new
        // value.
        host.selectRoot(host.getRoot());
    }
}
