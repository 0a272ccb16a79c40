package norterex;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Top-level window showing one project: a control along the top of the shell, such as a tool bar,
 * and the contents below it. A project is shown by one such window at a time.
 */
public abstract class ViewBase extends ProjectWindow {
    /** The window each shown project is bound to. */
    private static final Map<CloneHolder, ViewBase> boundViews = new IdentityHashMap<CloneHolder, ViewBase>();

    private final AppServices services;
    /** The menus that the window's menu bar registered, by id. */
    private final Map<String, MenuProvider> registeredMenus = new HashMap<String, MenuProvider>();
    /**
     * This is the key under which the window is bound. boundViews compares holders by identity, so
     * equal but distinct holders count as separate projects.
     */
    private CloneHolder input;

    protected ViewBase(@NotNull AppServices services) {
        // Nothing may run before the super call, so the null check on services sits in
        // frameManagerOf, which dereferences it.
        super(frameManagerOf(services));
        this.services = services;
    }

    /**
     * The application's frame manager, which the window joins while it is open.
     */
    @NotNull
    private static AppWindow frameManagerOf(@NotNull AppServices services) {
        if (services == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        return services.getWorkbench().getFrameManager();
    }

    /** Creates the control along the top of the shell. */
    protected abstract Control createShellControl(Shell parent);

    protected abstract Control createContents(Composite parent);

    /** Rebuilds the menus of the shell for the current contents. */
    protected abstract void saveLayout(Shell shell);

    protected abstract void attachListeners(Shell shell);

    /** Brings the contents back to their initial state. */
    protected abstract void resetView();

    /** The shell's layout puts the control along the top above the contents, which take the rest. */
    @Override
    protected Control createShellContent(@NotNull Shell shell) {
        return createShellControl(shell);
    }

    @Override
    protected Control createCompositeContent(@NotNull Composite parent) {
        return createContents(parent);
    }

    @Override
    protected void buildContent(@NotNull Shell shell) {
        // The dispose listener from init is registered before the subclass attaches its listeners.
        // The menus are rebuilt last, once contents and listeners are in place.
        init(shell);
        attachListeners(shell);
        saveLayout(shell);
    }

    /**
     * Restores the stored bounds of the window and detaches the listeners once the shell is gone.
     */
    protected void init(Shell shell) {
        // Disposing the shell releases the binding, so another window can show the project once
        // this one is gone.
        shell.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                detachListeners();
            }
        });
    }

    /**
     * Places the window where it was when it was last closed; the first time, it takes three
     * quarters of the width and five sixths of the height of the primary monitor.
     */
    protected final void initSettings() {
        Display display = getShell().getDisplay();
        Monitor monitor = display.getPrimaryMonitor();
        // Without a primary monitor, the display's client area is used. Example: a 1920x1080 area
        // gives default bounds sized for 1440x900.
        Rectangle area = monitor != null ? monitor.getClientArea() : display.getClientArea();
        Rectangle defaultBounds = computeFrameBounds(new Point(area.width * 3 / 4, area.height * 5 / 6), this);
        // Bounds are stored under the subclass name, so each kind of window keeps its own.
        restoreBounds(services.getContextSettings().getState(getClass().getName()), defaultBounds);
    }

    /**
     * Releases the shown project, so another window may show it.
     */
    protected void detachListeners() {
        synchronized (boundViews) {
            // Only an entry that still names this window is removed, so another window's binding
            // of the holder is never dropped.
            if (input != null && boundViews.get(input) == this) {
                boundViews.remove(input);
            }
        }
        input = null;
    }

    /**
     * Whether the window may close; subclasses may refuse, for example while there are unsaved
     * changes. Nothing in the base keeps the window open.
     */
    protected boolean canClose(boolean restart) {
        // A disposed window reports false.
        return !isDisposed();
    }

    /**
     * The window closes only when its contents agree.
     */
    @Override
    public boolean requestClose(boolean storePerspective) {
        // canClose is asked first, so a refusal stops the close before the super class does
        // anything.
        return canClose(false) && super.requestClose(storePerspective);
    }

    /**
     * Where the menus of the menu bar are registered under their ids.
     */
    @NotNull
    protected final MenuRegistry getMenuKey() {
        // Each call returns a new registry, but all of them write into this window's map. A second
        // registration of an id replaces the first.
        return new MenuRegistry() {
            public void register(String id, MenuProvider menuProvider) {
                registeredMenus.put(id, menuProvider);
            }
        };
    }

    /**
     * Binds the project to the view; returns the other window that already shows it, in which case
     * nothing changes, or null once the project is bound.
     */
    protected static ViewBase bindInput(@NotNull CloneHolder holder, @NotNull ViewBase view) {
        // All access to boundViews holds its lock, so the check for another window and the put
        // happen as one step.
        synchronized (boundViews) {
            ViewBase other = boundViews.get(holder);
            // Binding a holder again to the view it is already bound to is allowed and keeps the
            // binding.
            if (other != null && other != view) {
                return other;
            }
            // A view shows one project. Its previous binding is dropped first, which frees the old
            // holder for another window.
            if (view.input != null && boundViews.get(view.input) == view) {
                boundViews.remove(view.input);
            }
            boundViews.put(holder, view);
            view.input = holder;
            return null;
        }
    }

    public final CloneHolder getInput() {
        return input;
    }
}
