package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Base of the modal dialogs. The shell is created in the constructor, then built and shown in
 * open, which returns the result passed to close.
 */
public abstract class PageHandle {

    /**
     * Numbers dialogs in log messages and is incremented by every open call.
     */
    private static int dialogCount;
    private final Context displayer;
    private String debugName;
    final Shell shell;
    private String title;
    private boolean restoreFocusEnabled;
    private int result;
    private WindowState placement;
    private boolean activateOnOpen;
    private boolean modal = true;

    protected abstract void build(@NotNull final Shell shell);

    protected PageHandle(int n, @NotNull final Context displayer) {
        this.restoreFocusEnabled = true;
        Fonts.checkSwtThread();
        this.displayer = displayer;
        Shell parentShell = displayer.getParentShell();
        // A disposed parent counts as none, and the shell is then created on the default display.
        if (parentShell != null && parentShell.isDisposed()) {
            parentShell = null;
        }
        // application modal without a parent or with an application modal parent, else primary modal
        if (parentShell == null) {
            n |= SWT.APPLICATION_MODAL;
        }
        else {
            final Shell parent = ((parentShell.getStyle() & SWT.MIN) == 0x0) ? parentShell : null;
            if (parent != null && (parent.getStyle() & SWT.APPLICATION_MODAL) != 0x0) {
                n |= SWT.APPLICATION_MODAL;
            }
        }
        // Every dialog ends up modal: primary modal unless it is already application modal.
        if ((n & SWT.APPLICATION_MODAL) == 0x0) {
            n |= SWT.PRIMARY_MODAL;
        }
        this.shell = ((parentShell != null) ? new Shell(parentShell, n) : new Shell(Display.getDefault(), n));
        this.shell.setImages(ConflictChecker.getImages());
        this.shell.addShellListener(new DialogShellListener(this));
        this.shell.addControlListener(new DialogResizeListener(this));
        this.shell.addListener(SWT.Dispose, event -> this.onDispose());
    }

    @Override
    public String toString() {
        return NodeFormatter.format(this) + " - " + this.title;
    }

    public boolean isDisposed() {
        return this.shell.isDisposed();
    }

    public final String getTitle() {
        return this.title;
    }

    public void setTitle(final String title) {
        this.title = title;
        // On Mac the shell text stays unset, but the title is still kept for toString and the log.
        if (!Platform.isMac()) {
            this.shell.setText(title);
        }
    }

    public void setPlacement(final WindowState placement) {
        this.placement = placement;
    }

    /**
     * Opens the dialog with the bounds of the state and remembers them there.
     */
    public void setBounds(final WindowState placement) {
        this.setPlacement(placement);
    }

    public boolean isVisible() {
        return this.shell.isVisible();
    }

    @NotNull
    public final Context getDisplayer() {
        final Context displayer = this.displayer;
        if (displayer == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return displayer;
    }

    /**
     * The context the dialog was opened in.
     */
    @NotNull
    public Context getContext() {
        return this.getDisplayer();
    }

    @NotNull
    public final Shell getShell() {
        final Shell shell = this.shell;
        if (shell == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return shell;
    }

    public void setRestoreFocusEnabled(final boolean restoreFocusEnabled) {
        this.restoreFocusEnabled = restoreFocusEnabled;
    }

    protected final Button getDefaultButton() {
        return this.shell.getDefaultButton();
    }

    protected final void setDefaultButton(final Button defaultButton) {
        this.shell.setDefaultButton(defaultButton);
    }

    public final int open() {
        Fonts.checkSwtThread();
        this.shell.setLayout(new FillLayout());
        this.build(this.shell);
        // The counter is read before the increment, so the first dialog logs as 0.
        this.debugName = dialogCount + " (" + NodeFormatter.format(this.shell) + ") '" + this.toString() + "' (owner: " + NodeFormatter.format(this.shell.getParent()) + ")";
        ++dialogCount;
        final LogSink dialogLogger = this.getLogger();
        dialogLogger.info("Showing dialog " + this.debugName);
        // The preferred layout size is both the initial and the minimum size.
        final Point layoutSize = LayoutUtils.getLayoutSize(this.shell);
        this.shell.setMinimumSize(layoutSize);
        this.shell.setSize(layoutSize);
        this.placeShell(this.shell);
        // Taken before show so focus can go back there afterwards.
        final Control focusControl = this.getFocusControl();
        if (this.activateOnOpen) {
            this.shell.getDisplay().asyncExec(new ActivateDialogTask(this));
        }
        final Shell shell = (Shell) this.shell.getParent();
        // On Linux the owner's menu bar is disabled while the dialog shows and enabled again
        // afterwards.
        if (Platform.isLinux() && this.modal) {
            this.setMenuEnabled(false, shell);
        }
        // Once show returns, the dialog is treated as finished: focus is restored and the shell is
        // disposed if still open.
        this.displayer.show(this);
        if (Platform.isLinux() && this.modal) {
            this.setMenuEnabled(true, shell);
        }
        this.restoreFocus(focusControl);
        try {
            this.shell.dispose();
        }
        catch (Exception ex) {}
        dialogLogger.info("Showed dialog " + this.debugName);
        // This is 0 if close was never called, and -1 after cancel or after closing the window.
        return this.result;
    }

    /**
     * Without a stored placement, a fresh WindowState supplies the bounds.
     */
    protected void placeShell(@NotNull final Shell shell) {
        (this.placement == null ? new WindowState() : this.placement).applyBounds(shell);
    }

    protected void updateShellPlacement(@NotNull final Shell shell) {
        // Bounds are only remembered when a placement was given.
        if (this.placement != null) {
            this.placement.storeBounds(shell);
        }
    }

    /**
     * A dialog that is not modal leaves the owner's menu bar enabled while it shows.
     */
    public void setModal(final boolean modal) {
        this.modal = modal;
    }

    /**
     * Opens a choice dialog and returns the index of the chosen button, -1 when cancelled.
     */
    public int getSelectedIndex() {
        return this.open();
    }

    public boolean openConfirm() {
        Fonts.checkSwtThread();
        // Only result 2 counts as confirmed.
        return this.open() == 2;
    }

    protected void cancel() {
        this.onDismiss(-1);
    }

    /**
     * Dismisses the dialog with the result of the pressed button, -1 for cancel or the window's
     * close button. Subclasses that override one of the hooks below, which run in this order,
     * call the super method to go on; the last one closes the dialog.
     */
    protected void onDismiss(final int result) {
        this.onClose(result);
    }

    protected void onClose(final int result) {
        this.buttonPressed(result);
    }

    protected void buttonPressed(final int result) {
        this.onButtonPressed(result);
    }

    protected void onButtonPressed(final int result) {
        this.onButton(result);
    }

    protected void onButton(final int result) {
        this.onPageChanged(result);
    }

    protected void onPageChanged(final int result) {
        this.onResize(result);
    }

    protected void onResize(final int result) {
        this.finish(result);
    }

    protected void finish(final int result) {
        this.close(result);
    }

    /**
     * Called when the shell is disposed, whichever way the dialog closed; the hooks run in this
     * order, each calling the super method to go on.
     */
    protected void onDispose() {
        this.onDetach();
    }

    protected void onDetach() {
        this.releaseResources();
    }

    /**
     * Releases what the dialog holds beside its widgets; there is nothing by default.
     */
    protected void releaseResources() {
    }

    protected void onActivated() {
        Fonts.checkSwtThread();
        this.focusDefault();
    }

    protected void focusDefault() {
        final Control firstFocusableIn = UiUtils.findFirstFocusableIn(this.shell);
        if (firstFocusableIn != null) {
            firstFocusableIn.setFocus();
        }
    }

    protected void close(final int result) {
        Fonts.checkSwtThread();
        this.result = result;
        // Open child shells are logged with a stack trace but do not prevent closing.
        if (this.hasChildShells()) {
            this.getLogger().warn("Closing dialog with child dialog(s) " + this.debugName, new Throwable());
        }
        this.shell.dispose();
    }

    private void setMenuEnabled(final boolean b, final Shell shell) {
        if (shell == null) {
            return;
        }
        final Menu menuBar = shell.getMenuBar();
        if (menuBar == null) {
            return;
        }
        menuBar.setEnabled(b);
    }

    private LogSink getLogger() {
        return LogManager.getLogSink("q.dialog");
    }

    private boolean hasChildShells() {
        return this.shell.getShells().length > 0;
    }

    private Control getFocusControl() {
        return this.shell.getDisplay().getFocusControl();
    }

    private void restoreFocus(final Control control) {
        // Nothing happens when disabled or when the former focus control is gone.
        if (!this.restoreFocusEnabled) {
            return;
        }
        if (control == null || control.isDisposed()) {
            return;
        }
        control.setFocus();
    }
}
