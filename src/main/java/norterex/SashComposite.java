package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Sash;

/**
 * Two children split by a sash, sized by a ratio between 0 and 1 of the space above their
 * preferred sizes.
 */
public final class SashComposite extends Composite {
  private final Sash sash;
  private int style; 
  private double ratio= 0.5;

  public SashComposite(Composite parent, int style) {
    // Only the text direction bits reach the composite; the orientation, border and smooth bits go
    // to the sash.
    super(parent, maskStyle(style));
    SashLayout sashLayout= new SashLayout();
    super.setLayout(sashLayout);
    // the sash runs across the orientation of the composite
    this.style = (style & SWT.VERTICAL) != 0 ? SWT.HORIZONTAL : SWT.VERTICAL;
    if ((style & SWT.BORDER) != 0) this.style |= SWT.BORDER;
    if ((style & SWT.SMOOTH) != 0) this.style |= SWT.SMOOTH;
    sash = new Sash(this, this.style);
    sash.addListener(SWT.Selection, new SashEventListener(this, sashLayout));
    new SashPainter(sash);
  }

  public int getOrientation() {
    return (style & SWT.VERTICAL) != 0 ? SWT.HORIZONTAL : SWT.VERTICAL;
  }

  @Override
  public int getStyle () {
    int result = super.getStyle() | (getOrientation() == SWT.VERTICAL ? SWT.VERTICAL : SWT.HORIZONTAL);
    if ((style & SWT.SMOOTH) != 0) result |= SWT.SMOOTH;
    return result;
  }

  /**
   * The orientation is fixed at construction; this only checks the widget.
   */
  public void setOrientation(int orientation) {
    checkWidget();
  }

  @Override
  public void setLayout(Layout layout) {
    // The layout is fixed to SashLayout; other layouts are ignored.
    checkWidget();
  }

  Control getFirstControl() {
    Control[] children= getChildren();
    // Child 0 is the sash, created in the constructor, so the two controls are children 1 and 2.
    return children.length > 1 ? children[1] : null;
  }

  Control getSecondControl() {
    Control[] children= getChildren();
    return children.length > 2 ? children[2] : null;
  }

  public double getRatio() {
    return ratio;
  }

  public void setRatio(double newRatio) {
    Guard.require(MathUtil.inRange(0.0, newRatio, 1.0));
    this.ratio= newRatio;
  }

  Sash getSash() {
    return sash;
  }

  private static int maskStyle(int style) {
    final int mask= SWT.LEFT_TO_RIGHT | SWT.RIGHT_TO_LEFT;
    style= style & mask;
    return style;
  }
}
