package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An action of the changes view that the view's selection enables. It runs on the view model,
 * which updates it whenever the selection changes, and starts its work through the operation
 * host.
 */
public abstract class ChangesViewAction extends AbstractAction {
    @NotNull
    protected final OperationHost model;

    /**
     * Neither argument is checked for null here; selector goes to the superclass.
     */
    protected ChangesViewAction(@NotNull ChangesViewModel selector, @NotNull OperationHost model) {
        super(selector);
        this.model = model;
    }

    /**
     * Whether the action can run on the view model as its selection stands.
     */
    protected abstract boolean isEnabled(ViewModel viewModel);

    @Override
    protected boolean isApplicable(Object target) {
        // The target must be a ViewModel, or the cast throws ClassCastException.
        return isEnabled((ViewModel) target);
    }
}
