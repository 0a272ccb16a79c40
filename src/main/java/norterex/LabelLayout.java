package norterex;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

class LabelLayout extends Layout {

  final LabelledComposite owner;

  LabelLayout(LabelledComposite owner) {
    this.owner = owner;
  }

  /**
   * Width is the sum of both children and height the taller one, even when the label is hidden:
   * 100x20 and 16x16 give 116x20.
   */
  protected Point computeSize(Composite panel, int hHint, int vHint, boolean flushCache) {
    Guard.require(panel == owner.panel);

    Control[] childs = owner.panel.getChildren();
    // Exactly two children are required; fewer also fails.
    if (childs.length != 2) {
      throw new CheckFailedException("not more than 2 childs supported");
    }

    Point size = new Point(0, 0);
    for (Control child : childs) {
      Point childSize = LayoutUtils.getLayoutSize(child);
      size.x += childSize.x;
      size.y = Math.max(size.y, childSize.y);
    }
    return size;
  }

  protected void layout(Composite panel, boolean flushCache) {
    Guard.require(panel == owner.panel);

    Control[] childs = owner.panel.getChildren();
    if (childs.length != 2) {
      throw new CheckFailedException("not more than 2 childs supported");
    }

    // Order matters: the label must be the first child and the wrapped control the second.
    Guard.require(childs[0] == owner.label);
    Control control = childs[1];

    Rectangle layoutArea = panel.getClientArea();
    if (owner.label.getVisible()) {
      Point labelSize = LayoutUtils.getLayoutSize(owner.label);
      int labelWidth = labelSize.x;
      int labelHeight = labelSize.y;
      // The label sits at the right edge, vertically centred: with x 0, width 200 and a 16-pixel
      // label, labelX is 184; height 24 gives labelY 4.
      int labelX = layoutArea.x + layoutArea.width - labelWidth;
      int labelY = layoutArea.y + (layoutArea.height - labelHeight) / 2;
      owner.label.setBounds(labelX, labelY, labelWidth, labelHeight);
      control.setBounds(layoutArea.x, layoutArea.y, labelX, layoutArea.y + layoutArea.height);
    } else {
      control.setBounds(layoutArea.x, layoutArea.y, layoutArea.x + layoutArea.width, layoutArea.y + layoutArea.height);
    }
  }

}
