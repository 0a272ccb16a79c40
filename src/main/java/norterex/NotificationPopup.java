package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Popup above the notification status bar entry listing notifications. An auto-hiding popup shows
 * new notifications as a toast and fades away unless the mouse moves over it.
 */
final class NotificationPopup {
  static final LogSink LOG = LogManager.getLogSink("sc.notifications.popup");

  final NotificationService notifier;
  final NotificationSettings settings;
  final Control anchor;
  final ItemList popup;
  /**
   * Items in the popup; replaced by setItems.
   */
  List items;
  /**
   * True while the popup fades away by itself; cleared once the mouse moves over it.
   */
  boolean autoHide;
  /**
   * Set when the popup is shown again, so a running fade restarts its timer.
   */
  boolean shown;

  NotificationPopup(@NotNull List items,
                    @NotNull NotificationSettings settings,
                    @NotNull NotificationService notifier,
                    @NotNull Control anchor,
                    boolean autoHide) {
    // Copied, so later changes to the caller's list do not alter the popup.
    this.items = new ArrayList(items);
    this.settings = settings;
    this.notifier = notifier;
    this.anchor = anchor;
    this.autoHide = autoHide;

    Shell anchorShell = anchor.getShell();
    // A child of the anchor's shell.
    Shell shell = new Shell(anchorShell, SWT.TOOL | SWT.RESIZE);
    GridLayout layout = new GridLayout(1, false);
    layout.marginWidth = 4;
    layout.marginHeight = 4;
    shell.setLayout(layout);
    popup = new ItemList(shell);

    shell.addDisposeListener(new ListenerCleanupListener(this, notifier));
    shell.addControlListener(new ColumnResizeListener(this, shell, settings));
    ShellPositionListener positionListener = new ShellPositionListener(this, anchorShell);
    // Registered on the anchor's shell so the popup can follow it.
    anchorShell.addControlListener(positionListener);

    if (autoHide) {
      // the list stays disabled until the mouse moves over the toast
      popup.getControl().setEnabled(false);
      shell.addMouseMoveListener(new PopupFadeCancelListener(this, shell));
    }
    // Done before show: an empty list disposes the shell here, and show then returns at its
    // disposed check.
    popup.refreshItems(true);
    show();
    if (autoHide) {
      // The fade is started 200 ms after the popup is shown.
      Fonts.timerExec(200, new PopupFadeTask(this, shell));
    }
  }

  /**
   * Places the popup of the given size above the right end of its status bar entry, inside the
   * screen.
   */
  static void placePopup(@NotNull NotificationPopup popup, @NotNull Point size) {
    Shell shell = popup.popup.getShell();
    if (popup.anchor.isDisposed() || shell.isDisposed()) {
      return;
    }
    Point origin = popup.anchor.toDisplay(0, 0);
    Point anchorSize = popup.anchor.getSize();
    Rectangle screen = shell.getDisplay().getClientArea();
    // Right edges line up and the bottom meets the anchor's top: an anchor at x 1000, 80 wide, and
    // a popup 300 wide give x 780.
    int x = origin.x + anchorSize.x - size.x;
    int y = origin.y - size.y;
    // Clamped into the screen: on a screen 0 to 1920 wide a popup 300 wide at x 1800 moves to
    // 1620. Max comes last, so a popup larger than the screen keeps its left and top edges on
    // screen.
    x = Math.max(screen.x, Math.min(x, screen.x + screen.width - size.x));
    y = Math.max(screen.y, Math.min(y, screen.y + screen.height - size.y));
    shell.setBounds(x, y, size.x, size.y);
  }

  void refreshItems(boolean relayout) {
    popup.refreshItems(relayout);
  }

  void show() {
    Shell shell = popup.getShell();
    if (shell.isDisposed()) {
      return;
    }
    shown = true;
    shell.setVisible(true);
  }

  boolean isDisposed() {
    return popup.getShell().isDisposed();
  }

  boolean isAutoHide() {
    return autoHide;
  }

  @NotNull
  List getItems() {
    return Collections.unmodifiableList(items);
  }

  void setItems(@NotNull List newItems) {
    // Copied like in the constructor; the refresh may close the popup when the list is empty.
    items = new ArrayList(newItems);
    popup.refreshItems(true);
    show();
  }

  /**
   * The list of notification entries inside the popup shell.
   */
  final class ItemList {
    private final Shell shell;
    private final Composite list;

    ItemList(@NotNull Shell shell) {
      this.shell = shell;
      list = new Composite(shell, SWT.NONE);
      GridLayout layout = new GridLayout(1, false);
      layout.marginWidth = 0;
      layout.marginHeight = 0;
      list.setLayout(layout);
      list.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    }

    Shell getShell() {
      return shell;
    }

    Control getControl() {
      return list;
    }

    /**
     * Removes the notification from this popup only.
     */
    void dismiss(@NotNull Notification notification) {
      // The display changes only at the next refreshItems, which closes the popup if this was the
      // last item.
      items.remove(notification);
    }

    /**
     * Rebuilds the entries in sort order; an empty popup closes.
     */
    void refreshItems(boolean relayout) {
      if (shell.isDisposed()) {
        return;
      }
      if (items.isEmpty()) {
        // Once disposed the popup is gone for good; later calls return at the disposed check.
        shell.dispose();
        return;
      }
      NotificationStore store = notifier.getStore();
      // Sorted as a copy, so items keeps its own order.
      List sorted = new ArrayList(items);
      Collections.sort(sorted, new NotificationComparator(NotificationPopup.this, store));

      Control[] children = list.getChildren();
      // All old entries are disposed and rebuilt from scratch.
      for (int i = 0; i < children.length; i++) {
        children[i].dispose();
      }
      for (Iterator it = sorted.iterator(); it.hasNext(); ) {
        Notification notification = (Notification)it.next();
        createEntry(notification);
        if (autoHide) {
          // shown as toast: it does not pop up again
          store.dismiss(notification);
        }
      }
      if (relayout) {
        Point size = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        // The minimum width is the natural width capped at 400: 520 gives 400, 300 gives 300.
        shell.setMinimumSize(Math.min(size.x, 400), 0);
        // The saved popup width applies unless it is below that minimum.
        int width = Math.max(settings.getPopupWidth(), shell.getMinimumSize().x);
        // The height is computed for the chosen width, so wrapped text gets the lines it needs.
        size = shell.computeSize(width, SWT.DEFAULT);
        placePopup(NotificationPopup.this, size);
      }
      // All descendants are laid out again, as every entry is new.
      shell.layout(true, true);
    }

    private void createEntry(@NotNull Notification notification) {
      Composite canvas = new Composite(list, SWT.NONE);
      // Column one holds the texts, column two the close button or a placeholder.
      GridLayout layout = new GridLayout(2, false);
      layout.marginWidth = 6;
      layout.marginHeight = 6;
      canvas.setLayout(layout);
      canvas.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
      canvas.addPaintListener(new NotificationBorderPainter(NotificationPopup.this, canvas, notification));

      StyledTextBuilder message = new StyledTextBuilder();
      if (notification.getTitle() != null) {
        message.appendBold(notification.getTitle());
        message.append("\n");
      }
      message.append(notification.getMessage());
      createText(canvas, notification, message);

      if (notification.isRemovable()) {
        Label close = new Label(canvas, SWT.NONE);
        close.setText("\u00d7");
        close.setToolTipText("Close");
        close.setLayoutData(new GridData(SWT.END, SWT.TOP, false, false));
        close.addMouseListener(new CloseButtonListener(NotificationPopup.this, notification));
      } else {
        // An empty label keeps the grid aligned when there is no close button.
        new Label(canvas, SWT.NONE);
      }

      StyledTextBuilder details = new StyledTextBuilder();
      List commands = notification.getTargets(details);
      // Details are added only when getTargets wrote any; its links are added either way.
      if (details.length() > 0) {
        createText(canvas, notification, details);
        // Fills the second column next to the details.
        new Label(canvas, SWT.NONE);
      }

      for (Iterator it = commands.iterator(); it.hasNext(); ) {
        CommandLink command = (CommandLink)it.next();
        Link link = new Link(canvas, SWT.NONE);
        link.setText("<a>" + command.getLabel() + "</a>");
        // Links span both columns.
        link.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, false, false, 2, 1));
        link.addSelectionListener(new CommandLinkListener(NotificationPopup.this, command, notification));
      }
    }

    private void createText(@NotNull Composite canvas, @NotNull Notification notification, @NotNull StyledTextBuilder content) {
      StyledText text = new StyledText(canvas, SWT.READ_ONLY | SWT.WRAP | SWT.MULTI);
      text.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
      text.setText(content.toText());
      text.setBackground(canvas.getBackground());
      // Ranges are computed for this widget; their link values are gathered below for the mouse
      // listener.
      StyleRange[] ranges = content.getStyleRanges(text);
      text.setStyleRanges(ranges);
      Map links = new HashMap();
      for (int i = 0; i < ranges.length; i++) {
        String link = content.getLinkValue(ranges[i]);
        if (link != null) {
          // Keyed by link value: of two ranges with the same value, the last one is kept.
          links.put(link, ranges[i]);
        }
      }
      text.addMouseListener(new LinkMouseListener(NotificationPopup.this, notification, text, links));
      text.addFocusListener(new SelectionResetListener(NotificationPopup.this, text));
    }
  }
}
