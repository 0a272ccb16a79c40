package norterex;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.bindings.keys.ParseException;
import org.jetbrains.annotations.NotNull;

/**
 * Action on the selection of the log window's views, held in a {@link RevisionListModel}. The
 * model calls {@link #refresh()} when its selection changes; the action is enabled while the
 * subclass finds it applicable to the model, and runs on that model.
 * <p>
 * Subclasses implement one of the enablement hooks and one of the run hooks; each default hands
 * on to the next, ending at {@link #isApplicable(RevisionListModel)} and
 * {@link #executeFor(RevisionListModel)}.
 */
abstract class NodeAction extends UiAction {
    private static final LogSink LOG = LogManager.getLogSink("q.action");

    private final RevisionListModel selection;

    protected NodeAction(@NotNull RevisionListModel model) {
        this.selection = model;
    }

    @NotNull
    protected final RevisionListModel getModel() {
        return selection;
    }

    /** Called by the model when its selection changed: updates the title and enabled state. */
    public void refresh() {
        // The title is refreshed before the enabled state is updated.
        refreshTitle();
        update();
    }

    /** Tells the observers that the title may have changed; subclasses set a new one first. */
    public void refreshTitle() {
        firePropertyChanged("Name");
    }

    /**
     * Sets the key stroke from an accelerator text such as "Ctrl+M"; an empty text removes it.
     */
    public void setAccelerator(String accelerator) {
        if (accelerator == null || accelerator.length() == 0) {
            setKeyStroke(null);
            return;
        }
        // KeyStroke takes upper-case formal key names, where Cmd is spelled COMMAND. For example,
        // "Cmd+M" becomes "COMMAND+M".
        String formal = accelerator.toUpperCase().replace("CMD+", "COMMAND+");
        try {
            // A text KeyStroke cannot parse is only logged, and the previous key stroke stays.
            setKeyStroke(KeyStroke.getInstance(formal));
        } catch (ParseException | IllegalArgumentException e) {
            LOG.warn("Invalid accelerator " + accelerator + " for " + this);
        }
    }

    @Override
    protected boolean isEnabled() {
        return super.isEnabled() && accepts(selection);
    }

    @Override
    protected void execute() {
        // The selection may have changed since the enabled state was computed, so applicability is
        // checked again before running.
        if (!accepts(selection)) {
            LOG.warn("Action " + this + " is not applicable anymore.");
            return;
        }
        execute((Object) selection);
    }

    // Enablement hooks

    protected boolean accepts(EnabledToggleSetting model) {
        // Every default in this chain ignores its argument and passes the held selection on.
        // accepts(selection) therefore needs the model to be an EnabledToggleSetting.
        return isEnabled(model);
    }

    protected boolean isEnabled(EnabledToggleSetting model) {
        return isApplicable(model);
    }

    protected boolean isApplicable(EnabledToggleSetting setting) {
        // The casts require the model to also be a VcsActionViewModel and a Visitable, or they
        // throw ClassCastException.
        return isApplicable((VcsActionViewModel) selection);
    }

    protected boolean isApplicable(VcsActionViewModel model) {
        return isApplicable((Visitable) selection);
    }

    protected boolean isApplicable(Visitable v) {
        // The argument is the RevisionListModel field, so this resolves to the last overload,
        // ending the chain.
        return isApplicable(selection);
    }

    /** Whether the action applies to the model's selection; every selection by default. */
    protected boolean isApplicable(@NotNull RevisionListModel model) {
        return true;
    }

    // Run hooks

    protected void execute(Object model) {
        apply(model);
    }

    protected void apply(Object model) {
        performAction(model);
    }

    protected void performAction(Object v) {
        doAction(v);
    }

    protected void doAction(Object arg) {
        // The cast requires arg to be a RevisionListModel, as execute() passes the selection.
        executeFor((RevisionListModel) arg);
    }

    /** Runs the action on the model; subclasses that implement no other run hook override it. */
    protected void executeFor(@NotNull RevisionListModel model) {
        LOG.warn("Action " + this + " does nothing for " + model);
    }
}
