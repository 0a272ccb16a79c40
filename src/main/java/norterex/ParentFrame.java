package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Top-level window registered with its AppWindow while open; it owns sub frames (tool windows)
 * that are closed before it, and lays out a top control above its main content.
 */
public abstract class ParentFrame extends ToolWindow {

    /**
     * A raw list of ToolWindow, cast back when closeAll closes them.
     */
    private final List subFrames = new ArrayList();
    /** Set while closeAll has asked already, so the shell's close does not ask again. */
    private boolean closeConfirmed;

    protected ParentFrame(@NotNull AppWindow owner) {
        super(owner);
    }

    @Override
    protected final void buildContents(Shell shell) {
        createContents(shell);
    }

    /**
     * Completes the content once onShellCreated has run, when the frame opens; nothing by default.
     */
    protected void buildContent(@NotNull Shell shell) {
    }

    /**
     * Lays out the shell: the control of createShellContent, if any, above the composite content.
     */
    private void createContents(@NotNull Shell shell) {
        GridLayout layout = new GridLayout(1, false);
        // No margins or spacing, so the top control and the content sit flush with the shell and
        // with each other.
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.verticalSpacing = 0;
        shell.setLayout(layout);
        Control top = createShellContent(shell);
        if (top != null) {
            // The top control takes only the width; the content, taking height too, gets all the
            // rest on resize.
            top.setLayoutData(new GridData(SWT_FILL, SWT_FILL, true, false));
        }
        Control content = createCompositeContent(shell);
        content.setLayoutData(new GridData(SWT_FILL, SWT_FILL, true, true));
    }

    private static final int SWT_FILL = org.eclipse.swt.SWT.FILL;

    /**
     * The control shown above the content, e.g. a tool bar; none by default.
     */
    protected Control createShellContent(@NotNull Shell shell) {
        return null;
    }

    protected Control createCompositeContent(@NotNull Composite parent) {
        return WidgetFactory.createComposite(parent);
    }

    @Override
    protected void onOpen() {
        // Order matters. The frame is registered with its parent before buildContent runs. The
        // tool bar is built after the content and then moved to the top, and the subclass hook
        // runs last.
        super.onOpen();
        getParent().addFrame(this);
        buildContent(getShell());
        addToolBar(getShell());
        onOpen(getShell());
    }

    protected void onOpen(@NotNull Shell shell) {
    }

    /**
     * A tool bar whose actions onShellCreated sets up: built when the window opens and placed
     * above the other controls; none by default.
     */
    protected Control createToolBar(@NotNull Shell shell) {
        return null;
    }

    private void addToolBar(Shell shell) {
        Control toolBar = createToolBar(shell);
        if (toolBar != null) {
            // moveAbove(null) makes it the shell's first child, so GridLayout places it above the
            // others.
            toolBar.moveAbove(null);
            toolBar.setLayoutData(new GridData(SWT_FILL, SWT_FILL, true, false));
            // Lays out again, as the shell was already laid out without the tool bar.
            shell.layout(true, true);
        }
    }

    /**
     * The window's close button, or the window manager's close, asks as closeAll does; a refusal
     * keeps the window open.
     */
    @Override
    protected void onClose() throws CloseVetoException {
        // closeAll(boolean) has already asked when closeConfirmed is set. Otherwise ask here; a
        // refusal throws, which keeps the window open.
        if (!closeConfirmed && !requestClose(false)) {
            throw new CloseVetoException();
        }
        // Sub frames close before this frame's teardown. The frame leaves its parent only after
        // super.onClose.
        closeAll();
        preDispose(getShell());
        onClose(getShell());
        super.onClose();
        getParent().removeFrame(this);
    }

    protected void onClose(@NotNull Shell shell) {
    }

    /**
     * Called before the shell is disposed while closing.
     */
    protected void preDispose(@NotNull Shell shell) {
    }

    /**
     * Whether the frame may close; a frame with unsaved state may ask the user.
     */
    public boolean requestClose(boolean storePerspective) {
        return true;
    }

    /**
     * Closes every sub frame, then runs afterSubFramesClosed.
     */
    protected void closeAll() {
        // A copy is iterated, since closing a sub frame may call removeSubFrame and change the
        // list.
        for (Object subFrame : new ArrayList(subFrames)) {
            ((ToolWindow) subFrame).close();
        }
        // Cleared even if a sub frame's close did not remove itself.
        subFrames.clear();
        afterSubFramesClosed();
    }

    protected void afterSubFramesClosed() {
    }

    /**
     * Closes this frame with its sub frames; false if the frame refused to close, which leaves it
     * open.
     */
    public boolean closeAll(boolean storePerspective) {
        // Must run on the SWT thread.
        Fonts.checkSwtThread();
        // An already disposed frame counts as closed.
        if (isDisposed()) {
            return true;
        }
        if (!requestClose(storePerspective)) {
            return false;
        }
        // Tells onClose not to ask again. Reset in finally, so after a failed or vetoed close the
        // next close asks once more.
        closeConfirmed = true;
        try {
            close();
        } finally {
            closeConfirmed = false;
        }
        // True only if the close went through; a veto raised elsewhere in closing leaves the frame
        // open and gives false.
        return isDisposed();
    }

    void addSubFrame(@NotNull ToolWindow frame) {
        // Adding the same frame twice is refused.
        Guard.require(!subFrames.contains(frame));
        subFrames.add(frame);
    }

    void removeSubFrame(@NotNull ToolWindow frame) {
        subFrames.remove(frame);
    }

    @NotNull
    public Collection getSubFrames() {
        return Collections.unmodifiableList(subFrames);
    }
}
