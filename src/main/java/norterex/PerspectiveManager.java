package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Holds named dock layouts and switches between them, saving the current layout on each dock
 * change.
 */
public abstract class PerspectiveManager
{
    private static final LogSink log;
    /**
     * Maps perspective id to layout; every entry has passed containsAllItems against the dock.
     */
    private final Map layouts;
    private final List actions;
    final DockManager dockHost;
    /**
     * Null until the first switch; DockListener then saves under a null id.
     */
    String currentId;

    public Control getControl()
    {
        return dockHost.getRoot();
    }

    protected abstract void beforeSwitch();

    protected abstract void afterSwitch();

    protected abstract void saveLayoutFor(final String p0);

    protected abstract void loadLayoutFor(final String p0);

    protected PerspectiveManager(final Composite composite)
    {
        super();
        if (composite == null)
        {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        layouts = new HashMap();
        actions = new ArrayList();
        dockHost = new DockManager(composite);
        dockHost.addListener(new DockListener(this));
    }

    public final void activate(final String id)
    {
        if (id == null)
        {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Both hooks run before the switch, so afterSwitch does not see the new perspective.
        beforeSwitch();
        afterSwitch();
        // Does nothing if id is already current; an unregistered id throws a check failure.
        switchPerspective(id);
    }

    public void addPanel(final FocusablePanel panel)
    {
        if (panel == null)
        {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        dockHost.addItem(panel);
    }

    public final void switchPerspective(final String s)
    {
        if (s == null)
        {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Without this, re-selecting the current perspective would reset the dock and discard its
        // unsaved arrangement.
        if (ObjectUtils.equal(s, currentId))
        {
            return;
        }
        // Set before the layout is applied, so dock change events during setLayout save under the
        // new id.
        currentId = s;
        dockHost.resetLayout();
        final PerspectiveLayout layout = findLayout(s);
        dockHost.setLayout((layout));
        // Keeps exactly one perspective action checked, the one matching currentId.
        for (final PerspectiveAction action : (List<PerspectiveAction>) actions)
        {
            action.updateChecked();
        }
    }

    public final UiAction createAction(final String s)
    {
        if (s == null)
        {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Registered so switchPerspective can refresh its checked state later.
        final PerspectiveAction perspectiveAction = new PerspectiveAction(this, s);
        actions.add((perspectiveAction));
        return perspectiveAction;
    }

    public final UiAction createNamedAction(final String s)
    {
        if (s == null)
        {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        return new NamedCommand(s, dockHost);
    }

    public final UiAction createResetAction()
    {
        return new PrimaryAction(dockHost);
    }

    public final UiAction createStoreAction()
    {
        return new SecondaryAction(dockHost);
    }

    /**
     * Reloads the current layout, then saves every registered perspective.
     */
    public final void refresh()
    {
        dockHost.resetLayout();
        loadLayoutFor(currentId);
        for (final String key : (Set<String>) layouts.keySet())
        {
            saveLayoutFor((key));
        }
    }

    protected final void registerLayout(final String s, final String s2)
    {
        // A null string is treated as no stored layout and ignored silently.
        if (s2 == null)
        {
            return;
        }
        PerspectiveLayout layout;
        try
        {
            layout = LayoutIO.parseLayout(s2);
            layout.validate();
        }
        catch (IOException e)
        {
            PerspectiveManager.log.error("Could not parse layout '" + s2 + "'", e);
            return;
        }
        // A layout naming items the dock lacks is dropped with a warning, keeping any previously
        // registered one.
        if (!dockHost.containsAllItems(layout))
        {
            PerspectiveManager.log.warn("Ignoring invalid layout '" + s2 + "'");
            return;
        }
        layouts.put((s), layout);
    }

    protected final String exportLayout(final String s)
    {
        if (s == null)
        {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        final PerspectiveLayout layout = findLayout(s);
        return LayoutIO.layoutToString(layout);
    }

    protected final void putLayout(final String s, final PerspectiveLayout perspectiveLayout)
    {
        if (s == null)
        {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (perspectiveLayout == null)
        {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        // Unlike registerLayout, an incomplete layout here is a programming error and fails the
        // check.
        Guard.require(dockHost.containsAllItems(perspectiveLayout));
        layouts.put((s), perspectiveLayout);
    }

    private PerspectiveLayout findLayout(final String s)
    {
        final PerspectiveLayout perspectiveLayout = (PerspectiveLayout) layouts.get((s));
        if (perspectiveLayout == null)
        {
            throw new CheckFailedException("no perspective with id '" + s + "' registered");
        }
        // This second check can never fire after the first.
        if (perspectiveLayout == null)
        {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return perspectiveLayout;
    }

    static
    {
        log = LogManager.getLogSink("q.dock.perspectives");
    }
}
