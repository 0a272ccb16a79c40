package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Base for a top-level window wrapping one Shell. Subclasses build its contents, and the bounds
 * are persisted in a WindowState.
 */
public abstract class MenuExtras
{
  private static final LogSink log = LogManager.getLogSink("q.frame");

  
  /**
   * Identity map from WindowState to the frames sharing it. It is used to place new frames clear
   * of the existing ones.
   */
  private static final Map framesByBoundsKey = StrategyHashMap.newIdentityMap();

  
  protected abstract void buildContents(Shell shell);
  
  public static final ActionId closeCommand = ActionId.of("file-close");
  public static final ActionId fullScreenCommand = ActionId.of("window-fullScreen");
  public static final ActionId minimizeCommand = ActionId.of("window-minimize");
  
  public static final KeyStroke closeKey = Platform.isMac() ? KeyStroke.getInstance(SWT.COMMAND, 87) : KeyStroke.getInstance(SWT.CTRL, SWT.F4);

  
  public static final KeyStroke fullScreenKey = Platform.isMac() ? KeyStroke.getInstance(SWT.COMMAND | SWT.CTRL, 70) : KeyStroke.getInstance(0, SWT.F11);

  
  /**
   * Null outside macOS, so the minimize command is bound to no key there.
   */
  public static final KeyStroke minimizeKey = Platform.isMac() ? KeyStroke.getInstance(SWT.COMMAND, 77) : null;

  
  public static final boolean fullScreenSupported = (Platform.isWindows() || Platform.isLinux() || Platform.isMacLion());

  /** The close command's key stroke, also used for closing a project. */
  public static final KeyStroke CLOSE_KEY = closeKey;

  /** Ids under which windows bind the actions of {@link #headerItem()}, {@link #extraItem()} and {@link #footerItem()}. */
  public static final ActionId HEADER_KEY = closeCommand;
  public static final ActionId EXTRA_KEY = fullScreenCommand;
  public static final ActionId FOOTER_KEY = minimizeCommand;
  /** The full-screen entry exists only where the platform supports it. */
  public static final boolean SHOW_EXTRA = fullScreenSupported;

  /** The main window's window commands: minimize always, full screen where supported. */
  public static final ActionId common = minimizeCommand;
  public static final ActionId optional = fullScreenCommand;
  public static final boolean optionalEnabled = fullScreenSupported;
  public static final ActionId MENU_ID = minimizeCommand;
  public static final ActionId ITEM_ID = fullScreenCommand;
  public static final boolean ENABLED = fullScreenSupported;

  public static final ActionId SETTINGS = Strings.SETTINGS;
  public static final ActionId EXIT = Strings.EXIT;
  public static final ActionId ABOUT = Strings.ABOUT;
  /** On Mac the application menu holds About, so it is registered as an action there. */
  public static final boolean ABOUT_IN_MENU = Platform.isMac();

  
  public static void registerCloseCommand(@NotNull MenuStructure menu, @NotNull ActionRegistry registry) {
    ActionBuilder command = addCommand(menu, registry, closeCommand, DialogStrings.getCloseText(), "Close this window.");

    
    command.bind(closeKey);
  }

  
  public static void registerFullScreenCommand(@NotNull MenuStructure menu, @NotNull ActionRegistry registry) {
    // On unsupported platforms the command is neither added to the menu nor registered.
    if (!fullScreenSupported) {
      return;
    }
    
    ActionBuilder command = addCommand(menu, registry, fullScreenCommand, "Full Screen", "Toogle full-scren mode for this window.");

    
    command.bind(fullScreenKey);
  }

  
  public static void registerMinimizeCommand(@NotNull MenuStructure menu, @NotNull ActionRegistry registry) {
    ActionBuilder command = addCommand(menu, registry, minimizeCommand, "Minimize", "Minimize this window.");

    
    command.bind(minimizeKey);
  }

  /** File menu of a simple window: close, full screen where supported, and minimize. */
  public static void addItems(@NotNull MenuStructure menu, @NotNull ActionRegistry registry) {
    registerCloseCommand(menu, registry);
    registerFullScreenCommand(menu, registry);
    registerMinimizeCommand(menu, registry);
  }

  public static void addFileMenuItems(@NotNull MenuStructure menu, @NotNull ActionRegistry registry) {
    registerCloseCommand(menu, registry);
  }

  public static void addWindowItems(@NotNull MenuStructure menu, @NotNull ActionRegistry registry) {
    registerMinimizeCommand(menu, registry);
  }

  public static void addViewItems(@NotNull MenuStructure menu, @NotNull ActionRegistry registry) {
    registerFullScreenCommand(menu, registry);
  }

  public static void addWindowMenuItems(@NotNull MenuStructure menu, @NotNull ActionRegistry registry) {
    registerMinimizeCommand(menu, registry);
  }

  public static void addWindowListItems(@NotNull MenuStructure menu, @NotNull ActionRegistry registry) {
    registerFullScreenCommand(menu, registry);
  }

  
  /**
   * Uses the primary monitor's work area, or the display's client area if there is none. The shell
   * of frameToAvoid itself is not treated as an obstacle.
   */
  public static Rectangle computeFrameBounds(@NotNull Point size, @NotNull MenuExtras frameToAvoid) {
    Display display = frameToAvoid.shell.getDisplay();
    
    Monitor primary = display.getPrimaryMonitor();
    Rectangle workArea = (primary != null) ? primary.getClientArea() : display.getClientArea();
    
    Point origin = computeFreePosition(frameToAvoid, size, workArea);
    return new Rectangle(origin.x, origin.y, size.x, size.y);
  }


  
  private boolean created;


  
  private boolean opened;


  
  private boolean disposed;


  
  private String title;

  
  /**
   * Non-null while a deferred bounds save is scheduled; BoundsSaveTask clears it.
   */
  Runnable pendingSave;

  
  private final Collection listeners;

  
  private WindowState boundsStore;

  
  final Shell shell;

  
  /**
   * Must run on the SWT thread. The single listener receives every registered event type, and
   * handleEvent dispatches them.
   */
  protected MenuExtras(@NotNull Display display) {
    this.listeners = new ArrayList();
    Fonts.checkSwtThread();
    this.shell = new Shell(display, SWT.SHELL_TRIM);

    
    WindowEventListener listener = new WindowEventListener(this);
    
    this.shell.addListener(SWT.Activate, listener);
    this.shell.addListener(SWT.Close, listener);
    this.shell.addListener(SWT.Deactivate, listener);
    this.shell.addListener(SWT.Dispose, listener);
    this.shell.addListener(SWT.Move, listener);
    this.shell.addListener(SWT.Resize, listener);
    this.shell.addListener(SWT.Show, listener);
    
    setIcons(ConflictChecker.getImages());
  }
  
  @Override
  public String toString() {
    return this.title + " (" + getClass().getName() + Describer.describeShell(this.shell) + ")";
  }

  
  public final Shell getShell() {
    return this.shell;
  }
  
  protected Point getSize() {
    return LayoutUtils.getLayoutSize(this.shell);
  }
  
  /**
   * At least one icon is required. Icons are skipped on macOS and when called off the SWT thread.
   */
  public void setIcons(@NotNull Image... icons) {
    Guard.require(icons.length > 0);
    if (Platform.isMac()) {
      return;
    }
    
    if (Fonts.isSwtThread()) {
      this.shell.setImages(icons);
    }
  }
  
  public final boolean isDisposed() {
    return this.disposed;
  }
  
  public final void setModified(boolean modified) {
    this.shell.setModified(modified);
  }
  
  /**
   * Returns placeholder text instead of touching the shell off the SWT thread or after disposal.
   */
  public final String getShellText() {
    if (!Fonts.isSwtThread()) {
      return "must not be accessed from non-SWT thread";
    }
    if (this.shell.isDisposed()) {
      return "*** disposed *** (" + this.title + ")";
    }
    return this.shell.getText();
  }

  
  public final boolean isMinimized() {
    return this.shell.getMinimized();
  }

  
  public final void setMinimized(boolean minimize) {
    this.shell.setMinimized(minimize);
  }


  
  public void restore() {
    setMinimized(false);
    
    activate();
  }


  
  /**
   * Opens only once, while hidden and not disposed; listeners are notified before the shell opens.
   */
  public final void open() {
    Guard.require(!this.disposed);
    Guard.require(!this.shell.isVisible());

    
    ConflictTracker.instance.notifyListeners();

    
    this.shell.open();
  }
  
  public final UiAction createCloseAction() {
    return new CloseShellAction(this);
  }
  
  public final UiAction createFullScreenAction() {
    UiAction action = new FullScreenAction(this);
    action.setChecked(false);
    return action;
  }
  
  public final UiAction createMinimizeAction() {
    return new MinimizeAction(this);
  }

  /** The action for {@link #HEADER_KEY}: closes this window. */
  public final UiAction headerItem() {
    return createCloseAction();
  }

  /** The action for {@link #EXTRA_KEY}: toggles full screen. */
  public final UiAction extraItem() {
    return createFullScreenAction();
  }

  /** The action for {@link #FOOTER_KEY}: minimizes this window. */
  public final UiAction footerItem() {
    return createMinimizeAction();
  }
  
  /**
   * Runs buildContents then onShellCreated at most once. If either throws, created stays false.
   */
  public final void initialize() {
    if (this.created) {
      return;
    }
    
    buildContents(this.shell);
    onShellCreated(this.shell);
    
    this.created = true;
  }


  
  /**
   * The store may only be set once per registration. A null defaultBounds records the store but
   * neither registers the frame nor changes its bounds.
   */
  public void restoreBounds(@NotNull WindowState store, Rectangle defaultBounds) {
    Guard.require((this.boundsStore == null || this.boundsStore == store));
    this.boundsStore = store;
    
    if (defaultBounds == null) {
      return;
    }
    
    boolean likeOtherFrame = registerBounds(store);
    
    Rectangle bounds = store.getVisibleBounds(this.shell);
    if (bounds == null) {
      bounds = defaultBounds;
      
      // Writes the default back so it becomes the stored bounds.
      store.setBounds(defaultBounds);
    } 
    
    bounds = UiUtils.fitToDisplay(bounds, this.shell.getDisplay());


    
    // When other frames share this store, keep the stored size but move to a free spot so the
    // windows do not stack exactly.
    if (!likeOtherFrame) {
      Point topLeft = new Point(bounds.x, bounds.y);
      Rectangle clientArea = UiUtils.getClientAreaAt(topLeft, this.shell.getDisplay());
      Point size = new Point(bounds.width, bounds.height);
      
      Point origin = computeFreePosition(this, size, clientArea);
      bounds.x = origin.x;
      bounds.y = origin.y;
    } 
    
    log.debug("setting bounds " + bounds + " for " + Describer.describe(this));
    this.shell.setBounds(bounds);
    
    if (store.isMaximized()) {
      log.debug("maximizing " + Describer.describe(this));
      this.shell.setMaximized(true);
    } 
  }

  
  public void close() {
    this.shell.close();
  }
  
  public final void addListener(@NotNull WindowStateListener listener) {
    Fonts.checkSwtThread();
    this.listeners.add(listener);
  }
  
  public void activate() {
    if (Platform.isLinux()) {
      this.shell.forceActive();
    } else {
      this.shell.setActive();
    } 
  }
  
  protected final void dispose() {
    this.shell.dispose();
  }
  
  /**
   * Clamps the passed Point in place to the primary work area. For example, 2000x900 on a
   * 1920x1040 area gives 1920x900.
   */
  protected final void setMinimumSize(@NotNull Point minimumSize) {
    Display display = this.shell.getDisplay();
    Monitor primary = display.getPrimaryMonitor();
    Rectangle maxSize = (primary != null) ? primary.getClientArea() : display.getClientArea();
    
    minimumSize.x = Math.min(minimumSize.x, maxSize.width);
    minimumSize.y = Math.min(minimumSize.y, maxSize.height);
    
    this.shell.setMinimumSize(minimumSize);
  }

  
  public void setTitle(String newTitle) {
    this.title = newTitle;
    this.shell.setText(newTitle);
  }
  
  protected void onDispose() {}
  
  protected void onShellCreated(@NotNull Shell shellCreated) {
  }
  
  protected void onOpen() {}
  
  /**
   * Closes by disposing the shell; throwing CloseVetoException keeps the window open.
   */
  protected void onClose() throws CloseVetoException {
    this.shell.dispose();
  }
  
  protected void onClosed() {}
  
  /**
   * On macOS a burst of move or resize events schedules one save after 1000 ms; later events do
   * not reschedule it.
   */
  void handleEvent(Event event) {
    if (event.type == SWT.Resize || event.type == SWT.Move) {
      // on macOS, saving the bounds is deferred while the window is moved or resized
      if (Platform.isMac()) {
        if (this.pendingSave == null) {
          this.pendingSave = new BoundsSaveTask(this);
          Fonts.timerExec(1000, this.pendingSave);
        } 
        return;
      } 
      saveBounds();
    }
    else if (event.type == SWT.Move) {
      saveBounds();
    } else if (event.type == SWT.Show) {
      log.info("opening " + Describer.describe(this));
      onOpen();
      this.opened = true;
      for (WindowStateListener listener : (Collection<WindowStateListener>) this.listeners) {
        listener.onOpened();
      }
    } else if (event.type == SWT.Close) {
      // A close before the open event skips onClose and the listeners.
      if (!this.opened)
        return; 
      try {
        onClose();
      } catch (CloseVetoException e) {
        // Cancels the shell close; the window stays opened and keeps its bounds registration.
        event.doit = false;
        return;
      } 
      this.opened = false;
      log.info("closed " + Describer.describe(this));
      
      // Unregistering comes before onClosed and the listeners, so they see the frame already
      // removed.
      unregisterBounds();
      
      onClosed();
      
      for (WindowStateListener listener : (Collection<WindowStateListener>) this.listeners) {
        listener.onClosed();
      }
    } else if (event.type == SWT.Dispose) {
      markDisposed();
    } else if (event.type == SWT.Activate) {
      log.debug("activated " + Describer.describe(this));
      
      for (WindowStateListener listener : (Collection<WindowStateListener>) this.listeners) {
        listener.onActivated();
      }
    } else if (event.type == SWT.Deactivate) {
      for (WindowStateListener listener : (Collection<WindowStateListener>) this.listeners) {
        listener.onDeactivated();
      }
    } 
  }
  
  /**
   * Needs a store and a visible shell. When maximized, only the flag is written, so the last
   * normal bounds survive for restoring.
   */
  void saveBounds() {
    if (this.boundsStore == null || !this.shell.isVisible()) {
      return;
    }
    
    if (this.shell.getMaximized()) {
      this.boundsStore.setMaximized(true);
      return;
    } 
    
    this.boundsStore.setMaximized(false);
    
    Rectangle bounds = this.shell.getBounds();
    
    log.debug("saving bounds " + bounds + " for " + Describer.describe(this));
    this.boundsStore.setBounds(bounds);
  }
  
  /**
   * The synchronized check makes onDispose run at most once.
   */
  private void markDisposed() {
    synchronized (this) {
      if (this.disposed) {
        return;
      }
      this.disposed = true;
    } 
    
    onDispose();
  }
  
  /**
   * Returns true when this frame is the only one for the store. The identity set counts a repeated
   * add once.
   */
  private boolean registerBounds(WindowState store) {
    Set frames = (Set)framesByBoundsKey.get(store);
    if (frames == null) {
      frames = new StrategyHashSet(EquivalenceStrategy.IDENTITY);
      framesByBoundsKey.put(store, frames);
    } 
    
    frames.add(this);
    return (frames.size() == 1);
  }
  
  /**
   * Clears boundsStore so a later restoreBounds may use another store. Empty sets are removed from
   * the map.
   */
  private void unregisterBounds() {
    if (this.boundsStore == null) {
      return;
    }
    
    Set frames = (Set)framesByBoundsKey.get(this.boundsStore);
    if (frames == null || !frames.remove(this)) {
      // restoreBounds without default bounds records the store but never registers the frame
      this.boundsStore = null;
      return;
    }
    if (frames.isEmpty()) {
      framesByBoundsKey.remove(this.boundsStore);
    }
    this.boundsStore = null;
  }
  
  private static ActionBuilder addCommand(MenuStructure menu, ActionRegistry registry, ActionId command, String label, String description) {
    menu.addAction(command);
    return registry.register(command, label, description);
  }

  
  /**
   * Other frames that are registered, not disposed and not maximized become obstacles. Disposed
   * ones are logged and skipped.
   */
  private static Point computeFreePosition(MenuExtras frame, Point size, Rectangle host) {
    RectanglePacker rectanglePacker = new RectanglePacker(host);
    
    for (WindowState storedBounds : (Set<WindowState>) framesByBoundsKey.keySet()) {
      for (MenuExtras otherFrame : (Set<MenuExtras>) framesByBoundsKey.get(storedBounds)) {
        if (otherFrame == frame) {
          continue;
        }
        if (otherFrame.shell.isDisposed()) {
          log.error("frame already disposed " + Describer.describe(otherFrame));
          
          continue;
        } 
        if (!otherFrame.shell.getMaximized()) {
          rectanglePacker.addObstacle(otherFrame.shell.getBounds());
        }

        
        if (!otherFrame.shell.getMaximized()) {
          rectanglePacker.addObstacle(otherFrame.shell.getBounds());
        }
      } 
    } 
    
    return rectanglePacker.findPlacement(size);
  }
}
