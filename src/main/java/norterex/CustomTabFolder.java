package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A tab folder that draws its own row of tabs ({@link QTabItem}) above the control of the selected
 * tab. Tabs that do not fit in the row are listed in a menu behind a chevron; a closeable tab has a
 * close button. An optional content layout panel, shared by the tabs, sits below the selected
 * control. Subclasses decide how a tab's control is measured and what happens when it is shown.
 */
public class CustomTabFolder extends Composite {
  /** The key under which a menu item of the tab list holds its tab. */
  static final String SHOW_LIST_KEY = "QTabFolder_showList_Index";

  /**
   * The side of the close cross in pixels; its hit box is two pixels larger.
   */
  private static final int CLOSE_SIZE = 8;
  /**
   * Taken from the row only when the tabs overflow it.
   */
  private static final int CHEVRON_WIDTH = 24;

  private final List<QTabItem> items = new ArrayList<QTabItem>();
  private final List<SelectionListener> selectionListeners = new ArrayList<SelectionListener>();
  private final List<DockCloseListenerApi> closeListeners = new ArrayList<DockCloseListenerApi>();

  /**
   * -1 only while the folder has no tabs; insertItem and removeItem keep it a valid index
   * otherwise.
   */
  private int selectedIndex = -1;
  private int titleHeight;
  private Color activeBackground;
  private Color activeForeground;
  private Control contentLayout;

  private final Rectangle chevron = new Rectangle(0, 0, 0, 0);
  private QTabItem hotItem;
  private QTabItem closePressedItem;
  private Menu showListMenu;

  public CustomTabFolder(Composite parent, int style) {
    // Double buffering keeps the self-drawn tab row from flickering on redraw.
    super(parent, style | SWT.DOUBLE_BUFFERED);
    GC gc = new GC(this);
    try {
      // The row height is the font height plus 8 pixels of padding; setTitleHeight can change it.
      titleHeight = gc.getFontMetrics().getHeight() + 8;
    } finally {
      gc.dispose();
    }

    PopupEventHandler handler = new PopupEventHandler(this);
    int[] events = {SWT.MouseDown, SWT.MouseUp, SWT.MouseMove, SWT.MouseEnter, SWT.MouseExit, SWT.MouseDoubleClick,
        SWT.Paint, SWT.Resize, SWT.Dispose, SWT.DragDetect};
    for (int i = 0; i < events.length; i++) {
      addListener(events[i], handler);
    }
  }

  // Hooks

  /**
   * The preferred size of a tab's control; dirty asks to flush cached sizes.
   */
  @NotNull
  public Point getControlSize(@NotNull Control component, boolean dirty) {
    return component.computeSize(SWT.DEFAULT, SWT.DEFAULT, dirty);
  }

  /**
   * Called when the control of a tab was activated, after it is shown.
   */
  protected void applyLayout(@NotNull Control component) {
    component.setFocus();
  }

  // Items

  void insertItem(@NotNull QTabItem item, int index) {
    items.add(index, item);
    // The first tab inserted is selected at once; later tabs leave the selection as it is.
    if (selectedIndex < 0) {
      selectedIndex = 0;
      item.setSelected(true);
    } else if (index <= selectedIndex) {
      // An insert at or before the selection shifts it, so the same tab stays selected. Inserting
      // at 1 with the selection at 2 makes it 3.
      selectedIndex++;
    }
    layoutTabs();
    redraw();
  }

  void removeItem(@NotNull QTabItem item) {
    int index = items.indexOf(item);
    if (index < 0) {
      return;
    }
    items.remove(index);
    // A stale hover or press on a removed tab would let it be drawn or closed later.
    if (hotItem == item) {
      hotItem = null;
    }
    if (closePressedItem == item) {
      closePressedItem = null;
    }
    if (index < selectedIndex) {
      selectedIndex--;
    } else if (index == selectedIndex) {
      // The neighbour takes over the selection; an empty folder has none.
      selectedIndex = -1;
      if (!items.isEmpty()) {
        // Selects the tab now at the removed index, or the new last tab when the last one was
        // removed. Removing the selected index 3 of 4 tabs selects 2.
        setSelectionIndex(Math.min(index, items.size() - 1));
      }
    }
    // Layout and redraw need a folder that has not been disposed.
    if (!isDisposed()) {
      layoutTabs();
      redraw();
    }
  }

  public int getItemCount() {
    return items.size();
  }

  @NotNull
  public QTabItem getItem(int index) {
    return items.get(index);
  }

  @NotNull
  public QTabItem getTabItem(int index) {
    return getItem(index);
  }

  public int indexOf(QTabItem item) {
    return items.indexOf(item);
  }

  /**
   * The tab shown at the point, in the folder's coordinates, or null.
   */
  @Nullable
  public QTabItem getItemAt(int x, int y) {
    for (QTabItem item : items) {
      // Tabs hidden behind the chevron have no size, so a point never hits them.
      if (!item.isEmpty() && item.getBounds().contains(x, y)) {
        return item;
      }
    }
    return null;
  }

  public int getSelectionIndex() {
    return selectedIndex;
  }

  @Nullable
  public QTabItem getSelection() {
    return selectedIndex >= 0 ? items.get(selectedIndex) : null;
  }

  @Nullable
  public QTabItem getSelectedItem() {
    return getSelection();
  }

  /** The tab whose control is shown, or null in an empty folder. */
  @Nullable
  public QTabItem getActiveItem() {
    return getSelection();
  }

  /**
   * Selects the tab at the index; notify tells the selection listeners.
   */
  public void select(int index, boolean notify) {
    checkWidget();
    if (index < 0 || index >= items.size()) {
      return;
    }
    // Selecting the current tab again skips the layout but still notifies when asked.
    if (index != selectedIndex) {
      setSelectionIndex(index);
      layoutTabs();
      redraw();
    }
    if (notify) {
      fireSelection(items.get(index), false);
    }
  }

  /**
   * Shows the tab as the selected one, without telling the listeners.
   */
  public void updateItem(@NotNull QTabItem item) {
    int index = items.indexOf(item);
    if (index < 0 || item.isDisposed()) {
      return;
    }
    if (index != selectedIndex) {
      setSelectionIndex(index);
    }
    layoutTabs();
    redraw();
  }

  /**
   * Brings the selected tab's control forward once a selection was handled.
   */
  public void activateItem(@NotNull QTabItem item) {
    // Only the selected tab can be activated; a request for any other tab is ignored.
    if (item.isDisposed() || items.indexOf(item) != selectedIndex) {
      return;
    }
    Control control = item.getControl();
    if (control != null && !control.isDisposed()) {
      // The control gets its bounds and is made visible before applyLayout gives it focus.
      layoutControls();
      applyLayout(control);
    }
    redraw();
  }

  /**
   * The index must be valid. The old tab is deselected first, so only one tab is ever marked
   * selected.
   */
  private void setSelectionIndex(int index) {
    QTabItem old = getSelection();
    if (old != null) {
      old.setSelected(false);
    }
    selectedIndex = index;
    QTabItem item = items.get(index);
    item.setSelected(true);
    layoutControls();
  }

  // Listeners

  public void addSelectionListener(@NotNull SelectionListener listener) {
    selectionListeners.add(listener);
  }

  public void addListener(@NotNull SelectionListener listener) {
    addSelectionListener(listener);
  }

  public void addCloseListener(@NotNull DockCloseListenerApi listener) {
    closeListeners.add(listener);
  }

  private void fireSelection(QTabItem item, boolean defaultSelection) {
    Event event = new Event();
    event.widget = this;
    event.item = item;
    event.display = getDisplay();
    SelectionEvent selectionEvent = new SelectionEvent(event);
    // Listeners are called on a copy, so a listener added during notification is not called in
    // this round.
    for (SelectionListener listener : new ArrayList<SelectionListener>(selectionListeners)) {
      if (defaultSelection) {
        listener.widgetDefaultSelected(selectionEvent);
      } else {
        listener.widgetSelected(selectionEvent);
      }
    }
  }

  /**
   * Asks the close listeners, any of which may veto, then disposes the tab and tells them.
   */
  private void closeItem(QTabItem item) {
    ItemEvent event = new ItemEvent(this);
    event.item = item;
    // The close goes ahead unless a listener sets doit to false.
    event.doit = true;
    Rectangle bounds = item.getBounds();
    event.x = bounds.x;
    event.y = bounds.y;
    event.width = bounds.width;
    event.height = bounds.height;
    for (DockCloseListenerApi listener : new ArrayList<DockCloseListenerApi>(closeListeners)) {
      listener.onBeforeClose(event);
    }
    // A listener may have disposed the tab itself; then it is not disposed again and not reported
    // as closed.
    if (!event.doit || item.isDisposed()) {
      return;
    }
    // onClosed receives the bounds the tab had before it was disposed.
    item.dispose();
    for (DockCloseListenerApi listener : new ArrayList<DockCloseListenerApi>(closeListeners)) {
      listener.onClosed(event);
    }
  }

  // Appearance

  public void setActiveBackground(@Nullable Color color) {
    activeBackground = color;
    redraw();
  }

  public void setActiveForeground(@Nullable Color color) {
    activeForeground = color;
    redraw();
  }

  public void setTitleHeight(int height) {
    titleHeight = height;
    layoutTabs();
    layoutControls();
    redraw();
  }

  /** The panel below the selected control that the tabs share for their secondary content. */
  @Nullable
  public Control getContentLayout() {
    return contentLayout;
  }

  public void setContentLayout(@Nullable Control contentLayout) {
    this.contentLayout = contentLayout;
    layoutControls();
  }

  /** Same as getContentLayout. */
  @Nullable
  public Control getContent() {
    return getContentLayout();
  }

  // Layout

  @Override
  public Rectangle getClientArea() {
    Rectangle area = super.getClientArea();
    // The client area leaves out the tab row, so children laid out by SWT stay below it;
    // super.getClientArea is used wherever the row must be included.
    area.y += titleHeight;
    // Clamped to 0 when the folder is shorter than the row.
    area.height = Math.max(0, area.height - titleHeight);
    return area;
  }

  @Override
  public Point computeSize(int wHint, int hHint, boolean changed) {
    int width = 0;
    int height = 0;
    for (QTabItem item : items) {
      Control control = item.getControl();
      if (control != null && !control.isDisposed()) {
        Point size = getControlSize(control, changed);
        // Tab controls share one area, so the largest width and height count; the content panel
        // sits below them and adds its height.
        width = Math.max(width, size.x);
        height = Math.max(height, size.y);
      }
    }
    if (contentLayout != null && !contentLayout.isDisposed()) {
      Point size = contentLayout.computeSize(SWT.DEFAULT, SWT.DEFAULT, changed);
      width = Math.max(width, size.x);
      height += size.y;
    }
    Rectangle trim = computeTrim(0, 0, width, height + titleHeight);
    // computeTrim adds the folder's border; a hint in either direction overrides the computed size
    // in that direction.
    return new Point(wHint != SWT.DEFAULT ? wHint : trim.width, hHint != SWT.DEFAULT ? hHint : trim.height);
  }

  /**
   * Lays the folder out again where it has a size; false where it has none yet, so the caller
   * brings the tabs up to date alone.
   */
  public boolean tryLayout(boolean changed) {
    if (isDisposed()) {
      return false;
    }
    Rectangle bounds = super.getClientArea();
    // A folder with no size yet has nothing to lay out against.
    if (bounds.width == 0 || bounds.height == 0) {
      return false;
    }
    layoutTabs();
    layoutControls();
    layout(changed);
    redraw();
    return true;
  }

  /** Forgets the measured widths of the tabs and draws them again. */
  public void refreshTabs() {
    for (QTabItem item : items) {
      // A width of 0 makes the next layoutTabs measure the tab again.
      item.setCachedWidth(0);
    }
    redraw();
  }

  /**
   * Places the tabs in one row from the left; the tabs that do not fit get no size and are listed
   * behind the chevron, but the selected tab is always placed.
   */
  public void layoutTabs() {
    if (isDisposed()) {
      return;
    }
    Rectangle area = super.getClientArea();
    int[] widths = new int[items.size()];
    int total = 0;
    GC gc = new GC(this);
    try {
      for (int i = 0; i < items.size(); i++) {
        QTabItem item = items.get(i);
        if (item.getCachedWidth() == 0) {
          // A margin on each side of the label, plus the close box and half a margin for a
          // closeable tab. A margin of 6, text 50 wide and a close box give 12 + 50 + 8 + 3 = 73.
          int width = item.getMargin() * 2 + gc.textExtent(labelOf(item)).x;
          if (item.isCloseable()) {
            width += CLOSE_SIZE + item.getMargin() / 2;
          }
          item.setCachedWidth(width);
        }
        widths[i] = item.getCachedWidth();
        total += widths[i];
      }
    } finally {
      gc.dispose();
    }

    boolean overflow = total > area.width;
    // Room for the chevron is given up only on overflow. Tabs 300 wide in a row 250 wide leave 226
    // for the tabs.
    int available = overflow ? Math.max(0, area.width - CHEVRON_WIDTH) : area.width;
    boolean[] shown = new boolean[items.size()];
    int used = 0;
    for (int i = 0; i < items.size(); i++) {
      // Tabs are placed in order until one does not fit; none after it are placed, even narrower
      // ones.
      if (used + widths[i] > available) {
        break;
      }
      shown[i] = true;
      used += widths[i];
    }
    // The selected tab takes the place of the last placed tabs when it did not fit.
    if (selectedIndex >= 0 && !shown[selectedIndex]) {
      // Placed tabs are dropped from the right until the selected tab fits. If it is wider than
      // the room, all others are dropped and it is placed anyway.
      for (int i = items.size() - 1; i >= 0 && used + widths[selectedIndex] > available; i--) {
        if (shown[i]) {
          shown[i] = false;
          used -= widths[i];
        }
      }
      shown[selectedIndex] = true;
    }

    int x = area.x;
    for (int i = 0; i < items.size(); i++) {
      QTabItem item = items.get(i);
      item.setRow(0);
      item.setY(area.y);
      if (shown[i]) {
        item.setX(x);
        item.setWidth(widths[i]);
        item.setHeight(titleHeight);
        x += widths[i];
      } else {
        // Hidden tabs get zero size and an empty close box.
        item.setX(0);
        item.setWidth(0);
        item.setHeight(0);
      }
      Rectangle trim = item.getTrim();
      if (shown[i] && item.isCloseable()) {
        // The box sits half a margin plus its own width in from the tab's right edge and is
        // centred vertically. A tab at x 0, 73 wide, with margin 6 gives 73 - 3 - 8 - 2 = 60 for
        // its x, and it is 10 wide.
        trim.x = item.getX() + item.getWidth() - item.getMargin() / 2 - CLOSE_SIZE - 2;
        trim.y = item.getY() + (titleHeight - CLOSE_SIZE) / 2;
        trim.width = CLOSE_SIZE + 2;
        trim.height = CLOSE_SIZE + 2;
      } else {
        trim.x = trim.y = trim.width = trim.height = 0;
      }
    }
    if (overflow) {
      chevron.x = area.x + area.width - CHEVRON_WIDTH;
      chevron.y = area.y;
      chevron.width = CHEVRON_WIDTH;
      chevron.height = titleHeight;
    } else {
      // A zero-width chevron is what onMouseDown and onPaint take to mean the tabs do not
      // overflow.
      chevron.x = chevron.y = chevron.width = chevron.height = 0;
    }
  }

  /**
   * Gives the selected tab's control the client area, less the content layout panel below it, and
   * hides the controls of the other tabs.
   */
  private void layoutControls() {
    if (isDisposed()) {
      return;
    }
    Rectangle area = getClientArea();
    if (contentLayout != null && !contentLayout.isDisposed()) {
      // The panel gets at most the whole client area, and what it takes is removed from the
      // selected control's area.
      int height = Math.min(area.height, contentLayout.computeSize(area.width, SWT.DEFAULT).y);
      contentLayout.setBounds(area.x, area.y + area.height - height, area.width, height);
      area.height -= height;
    }
    QTabItem selection = getSelection();
    Control selected = selection != null ? selection.getControl() : null;
    for (QTabItem item : items) {
      Control control = item.getControl();
      if (control == null || control.isDisposed()) {
        continue;
      }
      if (control == selected) {
        control.setBounds(area);
        control.setVisible(true);
      } else {
        // Other controls are only hidden, not resized, so they keep their last bounds.
        control.setVisible(false);
      }
    }
  }

  private static String labelOf(QTabItem item) {
    String text = item.getEffectiveText();
    // Falls back to the plain text when no effective text is set.
    return text != null ? text : item.getText();
  }

  // Events, routed here by PopupEventHandler

  void onMouseDown(int x, int y) {
    // A press anywhere cancels a close that is still pending.
    closePressedItem = null;
    if (chevron.width > 0 && chevron.contains(x, y)) {
      showList();
      return;
    }
    QTabItem item = getItemAt(x, y);
    if (item == null) {
      return;
    }
    // A press on the close box does not select the tab.
    if (item.isCloseable() && item.getTrim().contains(x, y)) {
      // The tab closes when the button is released over it again.
      closePressedItem = item;
      return;
    }
    select(indexOf(item), true);
  }

  void onMouseUp(int x, int y, int time) {
    QTabItem item = closePressedItem;
    closePressedItem = null;
    // A close needs both the press and the release on the same tab's close box; releasing anywhere
    // else cancels it.
    if (item != null && !item.isDisposed() && item.getTrim().contains(x, y)) {
      closeItem(item);
    }
  }

  void onMouseMove(int x, int y) {
    QTabItem item = getItemAt(x, y);
    if (item != hotItem) {
      hotItem = item;
      redraw();
    }
  }

  void onMouseEnter() {
    hotItem = null;
  }

  void onMouseExit() {
    if (hotItem != null) {
      hotItem = null;
      redraw();
    }
  }

  /**
   * A double click on a tab is its default selection.
   */
  void onKeyDown(Event event) {
    QTabItem item = getItemAt(event.x, event.y);
    if (item != null) {
      fireSelection(item, true);
    }
  }

  /**
   * A drag that starts on a close button does not close the tab.
   */
  void onMeasureItem(Event event) {
    closePressedItem = null;
  }

  void onResize() {
    layoutTabs();
    layoutControls();
    redraw();
  }

  /**
   * The folder is disposed: the tab list menu goes with it.
   */
  void onTraverse(Event event) {
    if (showListMenu != null && !showListMenu.isDisposed()) {
      showListMenu.dispose();
    }
    showListMenu = null;
    hotItem = null;
    closePressedItem = null;
  }

  void onPaint(Event event) {
    GC gc = event.gc;
    // The area from super includes the tab row, which getClientArea leaves out.
    Rectangle area = super.getClientArea();
    gc.setBackground(getBackground());
    gc.fillRectangle(area.x, area.y, area.width, titleHeight);
    Color border = getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW);
    Color foreground = getDisplay().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND);
    for (QTabItem item : items) {
      if (item.isEmpty()) {
        continue;
      }
      Rectangle bounds = item.getBounds();
      boolean selected = item.isSelected();
      if (selected) {
        // Without an active background colour, the selected tab uses the list background.
        gc.setBackground(activeBackground != null ? activeBackground : getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        gc.fillRectangle(bounds.x, bounds.y, bounds.width, bounds.height);
      }
      gc.setForeground(border);
      // A separator at each tab's right edge, inset 3 pixels at top and bottom.
      gc.drawLine(bounds.x + bounds.width - 1, bounds.y + 3, bounds.x + bounds.width - 1, bounds.y + bounds.height - 3);
      gc.setForeground(selected && activeForeground != null ? activeForeground : foreground);
      String text = labelOf(item);
      int textHeight = gc.textExtent(text).y;
      // The text is drawn transparent, a margin in from the left and centred vertically.
      gc.drawText(text, bounds.x + item.getMargin(), bounds.y + (bounds.height - textHeight) / 2, true);
      // The cross is drawn only on the selected tab and the tab under the mouse, while the box
      // reacts on every shown closeable tab.
      if (item.isCloseable() && (selected || item == hotItem)) {
        Rectangle trim = item.getTrim();
        gc.drawLine(trim.x + 1, trim.y + 1, trim.x + trim.width - 2, trim.y + trim.height - 2);
        gc.drawLine(trim.x + trim.width - 2, trim.y + 1, trim.x + 1, trim.y + trim.height - 2);
      }
    }
    if (chevron.width > 0) {
      gc.setForeground(foreground);
      // Shows the number of hidden tabs after the chevron sign, for example "»3".
      String text = "\u00bb" + hiddenItems().size();
      Point extent = gc.textExtent(text);
      gc.drawText(text, chevron.x + (chevron.width - extent.x) / 2, chevron.y + (chevron.height - extent.y) / 2, true);
    }
    gc.setForeground(border);
    gc.drawLine(area.x, area.y + titleHeight - 1, area.x + area.width, area.y + titleHeight - 1);
  }

  private List<QTabItem> hiddenItems() {
    List<QTabItem> hidden = new ArrayList<QTabItem>();
    for (QTabItem item : items) {
      if (item.isEmpty()) {
        hidden.add(item);
      }
    }
    return hidden;
  }

  /**
   * Opens the menu of the tabs that the row has no room for; choosing one selects it.
   */
  private void showList() {
    if (showListMenu != null && !showListMenu.isDisposed()) {
      // A menu left from an earlier opening is disposed before the new one is built.
      showListMenu.dispose();
    }
    showListMenu = new Menu(getShell(), SWT.POP_UP);
    for (QTabItem item : hiddenItems()) {
      MenuItem menuItem = new MenuItem(showListMenu, SWT.PUSH);
      menuItem.setText(labelOf(item));
      menuItem.setData(SHOW_LIST_KEY, item);
      menuItem.addSelectionListener(new ShowListSelectionListener(this));
    }
    // Opens just below the chevron, in display coordinates.
    showListMenu.setLocation(toDisplay(chevron.x, chevron.y + chevron.height));
    showListMenu.setVisible(true);
  }
}
