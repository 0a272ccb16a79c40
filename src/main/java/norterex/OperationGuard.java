package norterex;

import java.util.Collection;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

/**
 * Base of an action on the changes view: it keeps the view's model and what the action runs its
 * work with, and checks the repositories that the action works on before it runs.
 */
public abstract class OperationGuard<T extends ChangesViewModel> extends UiAction {

    @NotNull
    protected final T model;
    /**
     * What the action was made with; the typed fields below hold it when it is of their type.
     */
    protected final Object context;
    protected final ActionContext actionContext;
    protected final OperationRunner operationRunner;
    protected final ActionEnvironment environment;
    protected final OperationHost owner;

    protected OperationGuard(@NotNull T model, Object context) {
        if (model == null) {
            // Only the model is checked; the context may be null or of any type.
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.model = model;
        this.context = context;
        // The context may implement several of these interfaces; each typed field is null unless
        // the context is of that type.
        this.actionContext = context instanceof ActionContext ? (ActionContext)context : null;
        this.operationRunner = context instanceof OperationRunner ? (OperationRunner)context : null;
        this.environment = context instanceof ActionEnvironment ? (ActionEnvironment)context : null;
        this.owner = context instanceof OperationHost ? (OperationHost)context : null;
    }

    @NotNull
    public T getModel() {
        return model;
    }

    /**
     * Enabled while the action is and the model's current state lets it run; the model updates
     * the action on each change.
     */
    @Override
    protected boolean isEnabled() {
        // Besides the action's own enabled flag, the model's state must allow the action.
        return super.isEnabled() && isApplicable(model);
    }

    /** Runs the action on the model. */
    @Override
    protected void execute() {
        performAction(model);
    }

    /**
     * Whether the action can run on the model's current state. Subclasses that override
     * isEnabled() instead leave this as it is.
     */
    protected boolean isApplicable(@NotNull T model) {
        // This calls UiAction.isEnabled, not the override above, so the default does not recurse
        // back into isApplicable.
        return super.isEnabled();
    }

    /**
     * Does the action's work on the model. Subclasses that override execute() instead leave this
     * as it is.
     */
    protected void performAction(@NotNull T model) {
    }

    /**
     * A test that subclasses may narrow: whether the action is the one to offer for the model's
     * current state. By default it is whether the action can run.
     */
    protected boolean isEnabledFor(@NotNull T model) {
        return isApplicable(model);
    }

    /**
     * Shows an error and returns false when the repository has no valid HEAD, that is no commit
     * checked out yet.
     */
    public static boolean checkHeadValid(@NotNull GitRepositorySnapshot repository, @NotNull String title, @NotNull Context context) {
        // A non-null origin is taken as a valid HEAD; null leads to the error below.
        if (repository.getOrigin() != null) {
            return true;
        }
        ConflictChecker.showError(title, "The repository " + repository.getRootDir().getName() + " has no valid HEAD.",
                "Create or check out a commit first.", false, context);
        return false;
    }

    /**
     * Checks the repository that the action works on before it runs, as checkHeadValid does.
     */
    public static boolean checkRepository(@NotNull GitRepositorySnapshot repository, @NotNull String title, @NotNull Context context) {
        return checkHeadValid(repository, title, context);
    }

    /**
     * Stops at the first repository without a valid HEAD, after its error was shown.
     */
    public static boolean checkAllHeadsValid(@NotNull Collection repositories, @NotNull String title, @NotNull Context context) {
        // An empty collection passes. At most one error is shown, because the loop stops at the
        // first failing repository. Elements must be GitRepositorySnapshot instances or the cast
        // fails.
        for (Iterator iterator = repositories.iterator(); iterator.hasNext(); ) {
            if (!checkHeadValid((GitRepositorySnapshot)iterator.next(), title, context)) {
                return false;
            }
        }
        return true;
    }
}
