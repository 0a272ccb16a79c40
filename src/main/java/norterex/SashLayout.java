package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Sash;

final class SashLayout extends Layout {
  /**
   * Adds the two preferred sizes along the split axis plus the 3 pixel sash, takes the larger
   * across it, then adds the border; the hints override the result.
   */
  protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
    SashComposite c = (SashComposite) composite;
    boolean vertical= c.getOrientation() == SWT.VERTICAL;

    int width= 0;
    int height= 0;

    List controls= new ArrayList(2);

    Control f= c.getFirstControl();
    if (f != null && f.getVisible()) {
      controls.add(f);
    }
    Control s= c.getSecondControl();
    if (s != null && s.getVisible()) {
      controls.add(s);
    }

    for (Iterator iter = controls.iterator(); iter.hasNext();) {
      Control control= (Control) iter.next();
      Point size= LayoutUtils.getLayoutSize(control);
      if (vertical) {
        width= Math.max(width, size.x);
        height+= size.y;
      } else {
        width+= size.x;
        height= Math.max(height, size.y);
      }
    }
    if (controls.size() > 1) {
      if (vertical) {
        height+= 3;
      } else {
        width+= 3;
      }
    }

    int border= c.getBorderWidth();
    width+= border * 2;
    height+= border * 2;

    if (wHint != SWT.DEFAULT) width= wHint;
    if (hHint != SWT.DEFAULT) height= hHint; 
    return new Point(width, height);
  }

  protected boolean flushCache(Control control) {
    return true;
  }

  protected void layout(Composite composite, boolean flushCache) {
    SashComposite c = (SashComposite) composite;
    Rectangle space= c.getClientArea();

    // Areas narrower than the sash plus a pixel are skipped and leave the children as they were.
    if (space.width < 3 || space.height < 3) {
      return;
    }

    Sash sash= c.getSash();
    Control f= visibleOrNull(c.getFirstControl());
    Control s= visibleOrNull(c.getSecondControl());

    // at most one visible control: no sash
    if (f == null || s == null) {
      sash.setVisible(false);
      Control control= f != null ? f : s;
      if (control == null) {
        return;
      }
      Point size= LayoutUtils.getLayoutSize(control);
      // A single control fills the space but never gets less than its preferred size, so it may
      // extend beyond the client area.
      space.width= Math.max(space.width, size.x);
      space.height= Math.max(space.height, size.y);
      control.setBounds(space);
      return;
    } else {
      sash.setVisible(true);
    }

    double ratio= c.getRatio();
    Point fs= LayoutUtils.getLayoutSize(f);
    Point ss= LayoutUtils.getLayoutSize(s);

    if (c.getOrientation() == SWT.HORIZONTAL) {
      int width= computeSideSize(space.width, fs.x, ss.x, ratio);
      f.setBounds(space.x, space.y, width, space.height);
      space.x+= width;
      sash.setBounds(space.x, space.y, 3, space.height);
      space.x+= 3;
      // The second control gets the rest but at least its preferred size, so the children may
      // overflow a small area.
      s.setBounds(space.x, space.y, Math.max(space.width - width - 3, ss.x), space.height);
    } else {
      int height= computeSideSize(space.height, fs.y, ss.y, ratio);
      f.setBounds(space.x, space.y, space.width, height);
      space.y+= height;
      sash.setBounds(space.x, space.y, space.width, 3);
      space.y+= 3;
      s.setBounds(space.x, space.y, space.width, Math.max(space.height - height - 3, ss.y));
    }
  }

  //
  // sash support
  //

  public void dragSash(Event e, SashComposite c) {
    Rectangle r= c.getClientArea();
    Control f= Guard.requireNonNull(c.getFirstControl());
    Control s= Guard.requireNonNull(c.getSecondControl());

    Point fs= LayoutUtils.getLayoutSize(f);
    Point ss= LayoutUtils.getLayoutSize(s);

    Rectangle sash= c.getSash().getBounds();

    if (c.getOrientation() == SWT.HORIZONTAL) {
      if (e.x - sash.x == 0) {
        return;
      }

      // The sash can't go below the first control's preferred size or past the point that would
      // squeeze the second below its own.
      int minXPhysical= r.x + fs.x;
      if (e.x < minXPhysical) {
        e.x= minXPhysical;
        // Once clamped and the sash is already at the limit, the drag is cancelled.
        if (sash.x == minXPhysical) {
          e.doit= false;
          return;
        }
      }
      int maxXPhysical= r.x + r.width - ss.x - 3;
      if (e.x > maxXPhysical) {
        e.x= maxXPhysical;
        if (sash.x == maxXPhysical) {
          e.doit= false;
          return;
        }
      }

      // e.x is used as the width, which matches the sash offset only when the client area starts
      // at 0.
      f.setBounds(r.x, r.y, e.x, Math.max(r.height, fs.y));
      s.setBounds(r.x + e.x + 3, r.y, Math.max(r.width - 3 - e.x, ss.x), Math.max(r.height, ss.y));

      int availableWidth= r.width - fs.x - ss.x - 3;
      // The ratio changes only when more than 5 pixels are free, so a tight layout keeps its
      // stored ratio.
      if (availableWidth > 5) {
        // E.g. minimum 100, sash at 150 and 200 free pixels give a ratio of 0.25.
        double ratio= (double) (e.x - minXPhysical) / (double) availableWidth;
        c.setRatio(ratio);
      }
    } else {
      if (e.y - sash.y == 0) {
        return;
      }

      int minYPhysical= r.y + fs.y;
      if (e.y < minYPhysical) {
        e.y= minYPhysical;
        if (sash.y == minYPhysical) {
          e.doit= false;
          return;
        }
      }
      int maxYPhysical= r.y + r.height - ss.y - 3;
      if (e.y > maxYPhysical) {
        e.y= maxYPhysical;
        if (sash.y == maxYPhysical) {
          e.doit= false;
          return;
        }
      }

      f.setBounds(r.x, r.y, Math.max(r.width, fs.x), e.y);
      s.setBounds(r.x, r.y + e.y + 3, Math.max(r.width, ss.x), Math.max(r.height - 3 - e.y, ss.y));

      int availableHeight= r.height - fs.y - ss.y - 3;
      if (availableHeight > 5) {
        double ratio= (double) (e.y - minYPhysical) / (double) availableHeight;
        c.setRatio(ratio);
      }
    }
  }

  private int computeSideSize(int availableSpace, int prefFirst, int prefSecond, double ratio) {
    // E.g. space 500, preferred 100 and 200 leave 197 free; ratio 0.5 gives 100 + 99 = 199.
    int freeSpace= availableSpace - (prefFirst + 3 + prefSecond);
    if (freeSpace <= 0) {
      return prefFirst;
    }
    return prefFirst + (int) Math.round((double) freeSpace * ratio);
  }

  private Control visibleOrNull(Control c) {
    if (c != null && !c.getVisible()) {
      c= null;
    }
    return c;
  }
}
