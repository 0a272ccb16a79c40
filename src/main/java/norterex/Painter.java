package norterex;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Control;

/**
 * A checkbox column of a {@link ColumnTable}: subclasses hold the check state of the items, this
 * class paints the boxes and turns clicks and selection actions into check changes.
 */
public abstract class Painter {
  /** The column last painted, so clicks in other columns are ignored. */
  int columnIndex = -1;
  /** The font height of the rows last painted; the box is 0.8 of it. */
  int rowHeight;

  public abstract boolean isChecked(Object item);

  public abstract boolean isCheckable(Object item);

  public abstract void setChecked(Object item, boolean checked);

  /**
   * The label provider that paints this column's boxes.
   */
  public CellLabelProvider createLabelProvider() {
    return new CheckBoxLabelProvider(this);
  }

  /**
   * Lets a click on a box of the table toggle it.
   */
  public void attach(ColumnTable table) {
    TableViewer viewer = table.getViewer();
    Control control = viewer.getControl();
    control.addListener(SWT.MouseDown, new CheckBoxClickListener(this, viewer, control, table));
  }

  /**
   * Select-all, deselect-all and toggle actions that work on the check state of the table's items.
   */
  public SelectionActions createSelectionActions(ColumnTable table) {
    return new CheckedItemsAdapter(this, table);
  }

  /**
   * The side of a box: 0.8 of the font height.
   */
  public static int measureBox(GC gc) {
    // The cast truncates. A font height of 15 gives (int) 12.0 = 12, and 16 gives (int) 12.8 = 12.
    return (int) (0.8f * gc.getFontMetrics().getHeight());
  }

  public static int getToggleSize(GC gc) {
    return measureBox(gc);
  }

  public static void paintToggle(GC gc, int x, int y, int height, TriStateBoolean state, boolean enabled) {
    drawBox(gc, x, y, height, state, enabled);
  }

  /**
   * Draws a box at x, centred vertically in the row from y with the given height: a tick for TRUE,
   * a filled square for OTHER (partly checked), empty for FALSE; UNKNOWN draws nothing. A disabled
   * box is drawn grey.
   */
  public static void drawBox(GC gc, int x, int y, int height, TriStateBoolean state, boolean enabled) {
    // UNKNOWN leaves the cell blank: no box, no fill.
    if (state == TriStateBoolean.UNKNOWN) {
      return;
    }
    // System colours come from a Display; when the GC's device is not one, the current thread's
    // display is used.
    Display display = gc.getDevice() instanceof Display ? (Display) gc.getDevice() : Display.getCurrent();
    int size = measureBox(gc);
    // Centres the box in the row; for a row of 20 and a box of 12, top is y + 4. max(0, ...) pins
    // a box taller than the row to the row's top.
    int top = y + Math.max(0, (height - size) / 2);
    gc.setBackground(display.getSystemColor(enabled ? SWT.COLOR_LIST_BACKGROUND : SWT.COLOR_WIDGET_BACKGROUND));
    gc.fillRectangle(x, top, size, size);
    gc.setForeground(display.getSystemColor(enabled ? SWT.COLOR_WIDGET_DARK_SHADOW : SWT.COLOR_WIDGET_NORMAL_SHADOW));
    // size - 1 because drawRectangle covers width + 1 pixels, so the outline matches the filled
    // square.
    gc.drawRectangle(x, top, size - 1, size - 1);
    int mark = enabled ? SWT.COLOR_LIST_FOREGROUND : SWT.COLOR_WIDGET_NORMAL_SHADOW;
    if (state == TriStateBoolean.TRUE) {
      gc.setForeground(display.getSystemColor(mark));
      int oldWidth = gc.getLineWidth();
      // The tick thickens with the box: 1 pixel up to size 15, 2 from 16. The old width is
      // restored after.
      gc.setLineWidth(Math.max(1, size / 8));
      // For size 10 the tick runs through (2,5), (4,7), (8,2) relative to the box's top-left
      // corner.
      gc.drawPolyline(new int[] {
          x + size / 5, top + size / 2,
          x + size * 2 / 5, top + size * 3 / 4,
          x + size * 4 / 5, top + size / 4});
      gc.setLineWidth(oldWidth);
    } else if (state == TriStateBoolean.OTHER) {
      gc.setBackground(display.getSystemColor(mark));
      // A centred square half the box's side. Size 12 gives 6 by 6 at +3; the odd size 13 gives 7
      // by 7 at +3.
      gc.fillRectangle(x + size / 4, top + size / 4, size - size / 2, size - size / 2);
    }
  }
}
