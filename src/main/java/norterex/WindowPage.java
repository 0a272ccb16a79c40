package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Page whose content is built by subclasses; activation shows the page
 * and sets the handler's delegate for its frame.
 */
public abstract class WindowPage
{
    private DelegatingDialogDisplayer handler;
    private ToolWindow frame;
    private WindowLifecycle lifecycle;

    @Override
    public String toString()
    {
        return getClass().toString();
    }

    public boolean canClose(boolean cancelled)
    {
        return true;
    }

    protected void buildContent(Shell parShell)
    {
        lifecycle.create(parShell);
    }

    protected abstract void createShellContent(Shell top);

    protected abstract Composite createCompositeContent(Composite top);

    protected abstract Control createTopControl(Shell top);

    protected abstract void onClose(Shell top);

    /**
     * Shows the page first, then sets the handler's delegate for this page's frame.
     */
    protected void activate()
    {
        lifecycle.show();
        handler.setDelegate(ConflictTracker.instance.providerFor(frame));
    }

    /**
     * Reverse order of activate: the delegate is cleared before the page is hidden.
     */
    protected void deactivate()
    {
        handler.setDelegate(null);
        lifecycle.hide();
    }

}
