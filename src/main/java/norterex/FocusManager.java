package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Control;

/**
 * Tracks which named group of controls holds focus and tells registered selectables when the
 * active group changes.
 */
public final class FocusManager
{
    static final LogSink log;
    private final List listeners;
    private final Set groups;
    private FocusGroup activeGroup;

    public FocusManager()
    {
        listeners = new ArrayList();
        groups = new HashSet();
    }

    public void register(final Selectable selectable, final String name, final Set set, final Set set2)
    {
        if (selectable == null)
        {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (name == null)
        {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (set == null)
        {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        if (set2 == null)
        {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }
        final FocusGroup group = new FocusGroup(name, set, (set2));
        // Groups carry no custom equality, so this check only catches the same group instance.
        Guard.require(!groups.contains((group)));
        addFocusListeners(group, group.controls);
        addFocusListeners(group, group.extraControls);
        // A group that already has focus at registration becomes active only if no group was
        // active before.
        if (activeGroup == null && group.hasFocus())
        {
            activeGroup = group;
        }

        // deactivations run before all other listeners, activations after them
        listeners.add(0, new DeactivateAction(this, name, selectable));
        listeners.add(new ActivateAction(this, name, selectable));
        // Sets the initial state right away, so the selectable need not wait for the first focus
        // change.
        selectable.setSelected(name.equals(getActiveName()));
    }

    public String getActiveName()
    {
        if (activeGroup == null)
        {
            return null;
        }
        // A group whose controls are all disabled counts as no active group.
        if (!activeGroup.hasEnabled())
        {
            return null;
        }
        return activeGroup.name;
    }

    public void addListener(final FocusChangeListener focusChangeListener)
    {
        if (focusChangeListener == null)
        {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Plain listeners run after all deactivations and before activations registered later.
        listeners.add((focusChangeListener));
    }

    private void addFocusListeners(final FocusGroup focusGroup, final Set set)
    {
        for (final Control x : (Set<Control>) set)
        {
            x.addFocusListener(new GroupFocusListener(this, focusGroup));
        }
    }

    /**
     * Listeners run only when the group object really changes; repeated events for the same group
     * do nothing.
     */
    void setActiveGroup(final FocusGroup focusGroup)
    {
        if (activeGroup == focusGroup)
        {
            return;
        }
        activeGroup = focusGroup;
        for (final Object o : listeners)
        {
            ((FocusChangeListener) o).onFocusChange();
        }
    }

    static
    {
        log = LogManager.getLogSink("q.multicomponent.focus");
    }
}
