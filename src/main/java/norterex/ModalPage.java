package norterex;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Runs a task in the background while showing a progress panel inside the wizard and disabling its
 * shell and navigation.
 */
public class ModalPage extends BackgroundOperation {
    final Wizard owner;
    final ProgressPanel panel;
    private Control control;
    boolean dispatched;
    private String title;
    private String message;

    public ModalPage(final Wizard owner, final boolean cancelable, final ProcessListener processListener) {
        // Argument checks run before the super call, so null arguments fail before any operation
        // state is built.
        super(checkArguments(owner, processListener), new WizardOperationContext(owner));
        this.owner = owner;
        this.panel = new ProgressPanel(new ControlCursor(owner.getShell()), cancelable);
    }

    @Override
    protected ProgressView getProgressView() {
        final ProgressPanel progressPanel = this.panel;
        if (progressPanel == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return progressPanel;
    }

    /**
     * Shows the progress panel with the operation's title and message in place of the page. The
     * shell is enabled again while the navigation stays disabled until the operation closes.
     * Must run on the display thread, after createContent.
     */
    @Override
    protected void onFinished() {
        Fonts.assertDisplayThread();
        Guard.requireNonNull(this.control);
        this.owner.setHeader(this.control, this.title, this.message);
        this.setShellEnabled(true);
        this.panel.stop();
    }

    @Override
    protected void onSucceeded() {
        // Finishing is posted to the display thread rather than done on the calling thread.
        Fonts.asyncExec(new DeferredFinish(this));
    }

    @Override
    protected void setUiEnabled(final boolean enabled) {
        this.setShellEnabled(enabled);
        this.owner.getNavigation().setEnabled(enabled);
    }

    public void createContent() {
        this.control = this.owner.renderWith(new ControlFactory(this));
    }

    public void open(final String title, final String message, final OperationTask task) {
        this.openWithOption(title, message, task, false);
    }

    /**
     * Clearing dispatched lets a reused page finish again; DeferredFinish checks it to close only
     * once per run.
     */
    public void openWithOption(final String title, final String message, final OperationTask task, final boolean background) {
        this.title = title;
        this.message = message;
        this.dispatched = false;
        this.start(task, background);
    }

    /**
     * Returns early when the state is unchanged, so focus is only moved when the shell actually
     * goes from disabled to enabled.
     */
    private void setShellEnabled(final boolean enabled) {
        final Shell shell = this.owner.getShell();
        if (shell.isEnabled() == enabled) {
            return;
        }
        shell.setEnabled(enabled);
        if (enabled) {
            final Control control = this.owner.getCurrentPage().getControl();
            if (control != null) {
                control.setFocus();
            }
        }
    }

    private static ProcessListener checkArguments(final Wizard owner, final ProcessListener processListener) {
        if (owner == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (processListener == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        return processListener;
    }
}
