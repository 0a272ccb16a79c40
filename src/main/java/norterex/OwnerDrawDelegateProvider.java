package norterex;

import org.eclipse.jface.viewers.OwnerDrawLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.widgets.Event;

/**
 * Adapts a CheckBoxColumn to JFace owner-draw callbacks, skipping events or elements that are
 * null.
 */
class OwnerDrawDelegateProvider extends OwnerDrawLabelProvider {
  final CheckBoxColumn delegate;

  OwnerDrawDelegateProvider(CheckBoxColumn delegate) {
    this.delegate = delegate;
  }

  @Override
  public void update(ViewerCell cell) {
    // A single space keeps the cell's text non-empty, so the table sizes the row for text before
    // owner drawing.
    cell.setText(" ");
    super.update(cell);
  }

  protected void measure(Event e, Object elem) {
    if (e == null || elem == null) {
      return;
    }

    // The measure callback forwards to paintCell, which computes the cell width and height rather
    // than drawing.
    delegate.paintCell(e, elem);
  }

  protected void erase(Event e, Object elem) {
    if (e == null || elem == null) {
      return;
    }

    delegate.eraseCell(e, elem);
  }

  protected void paint(Event e, Object elem) {
    if (e == null || elem == null) {
      return;
    }

    // The paint callback forwards to measureCell, which does the actual drawing of image and text.
    delegate.measureCell(e, elem);
  }
}
