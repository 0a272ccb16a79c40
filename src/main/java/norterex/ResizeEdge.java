package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Where the mouse is relative to the content of a resizable popup: on one of the eight edges or
 * corners of the border, or over the content itself.
 */
enum ResizeEdge {
  TOP_LEFT(SWT.CURSOR_SIZENW),
  TOP(SWT.CURSOR_SIZEN),
  TOP_RIGHT(SWT.CURSOR_SIZENE),
  LEFT(SWT.CURSOR_SIZEW),
  /**
   * -1 means no resize cursor; apply then restores the default cursor.
   */
  CENTER(-1),
  RIGHT(SWT.CURSOR_SIZEE),
  BOTTOM_LEFT(SWT.CURSOR_SIZESW),
  BOTTOM(SWT.CURSOR_SIZES),
  BOTTOM_RIGHT(SWT.CURSOR_SIZESE);

  private final int cursor;

  ResizeEdge(int cursor) {
    this.cursor = cursor;
  }

  /**
   * The edge for the horizontal and vertical position, each -1 (before), 0 (inside) or 1 (after
   * the content).
   */
  @NotNull
  static ResizeEdge of(int horizontal, int vertical) {
    // Row-major index into the declaration order, so the constants must keep this order; for
    // example (1, -1) gives 0 * 3 + 1 + 1 = 2, TOP_RIGHT.
    return values()[(vertical + 1) * 3 + horizontal + 1];
  }

  /**
   * Shows the resize cursor of this edge over the shell; the normal cursor over the content.
   */
  void apply(@NotNull Shell shell) {
    // A null cursor restores the default cursor of the shell.
    shell.setCursor(cursor < 0 ? null : shell.getDisplay().getSystemCursor(cursor));
  }
}
