package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Action bound to a fixed target; its selectable state is cached and refreshed by perform().
 */
public abstract class AbstractAction extends UiAction implements Performable {
    private static final LogSink log = LogManager.getLogSink("q.action");

    private final Object target;

    private boolean enabledFlag;

    protected AbstractAction(@NotNull Object target) {
        super();

        this.target = target;
    }

    /**
     * Re-evaluates the enabled flag for the target and notifies the
     * observers.
     */
    public void perform() {
        // Recomputes the cached flag and notifies observers, so isSelectable stays stale until
        // this is called.
        Fonts.refresh();

        enabledFlag = isEnabledFor(target);
        fireChanged();
    }

    /** Gets whether this action is applicable.*/
    @Override
    protected boolean isEnabled() {
        return isApplicable(target);
    }

    /** Runs the action. */
    @Override
    protected final void execute() {
        // Outside debug mode, a Model target is updated before the action runs; in debug mode, an
        // action no longer applicable is logged and skipped.
        if (!NodeFormatter.isDebug()) {
            if (target instanceof Model) {
                ((Model)target).update();
            }
        } else {
            if (!isApplicable(target)) {
                log.warn("Action " + this + " is not applicable anymore.");
                return;
            }
        }

        perform(target);
        if (target instanceof Model) {
            complete((Model)target);
        }
    }

    /**
     * Called after the action has run on a Model target; subclasses that start follow-up work
     * once the action is done override it.
     */
    protected void complete(@NotNull Model model) {
    }

    /**
     * Returns the target the action works on.
     *
     * @return the target
     */
    @NotNull
    protected final Object getTarget() {
        return target;
    }

    /**
     * Gets whether given action can be performed.
     *
     * @return boolean whether action can be performed.
     */
    protected abstract boolean isApplicable(Object target);

    /**
     * Performs action.
     */
    protected abstract void perform(Object target);

    /**
     * Returns whether this action is enabled for the given target.
     *
     * @return true by default.
     */
    protected boolean isEnabledFor(@NotNull Object target) {
        return true;
    }

    @Override
    public final boolean isSelectable() {
        return enabledFlag;
    }
}
