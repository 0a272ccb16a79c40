package norterex;

import java.util.Collections;
import java.util.Set;

import org.eclipse.swt.widgets.Control;

/**
 * A settings item whose focus controls are registered with the focus manager when attached, so its
 * active state follows focus.
 */
public abstract class FocusablePanel extends SettingsItem
{
    private final FocusManager focusManager;

    protected abstract Set focusControls();

    protected FocusablePanel(final String settings, final String s, final FocusManager focusManager)
    {
        super(settings, s);
        if (settings == null)
        {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (s == null)
        {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (focusManager == null)
        {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        this.focusManager = focusManager;
    }

    @Override
    protected void onAttached()
    {
        super.onAttached();
        // Registration happens on attach, so the controls must exist by then; the manager rejects
        // a second registration of an equal group.
        focusManager.register(new PanelCallback(this), getName(), focusControls(), getExtraFocusControls());
    }

    /**
     * The title is the item's label, shown on its tab.
     */
    public void setTitle(final String title)
    {
        setLabel(title);
    }

    /**
     * True while the panel holds the focus.
     */
    public boolean isEnabled()
    {
        return isActive();
    }

    /**
     * Brings the panel to the front of its dock, so the content shown next is visible.
     */
    public void reset()
    {
        canShow();
    }

    protected Set getExtraFocusControls()
    {
        return Collections.emptySet();
    }

    @Override
    protected void disposeControl(final Control control)
    {
        // a single focus control takes the focus directly
        final Set set = focusControls();
        // If the only focus control accepts focus, the superclass disposal is skipped entirely.
        if (set.size() == 1 && ((Control) set.iterator().next()).setFocus())
        {
            return;
        }
        super.disposeControl(control);
    }
}
