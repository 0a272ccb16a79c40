package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Sash;

/**
 * Composite laying out its non-sash children in a row or column with sashes between them, sized by
 * integer weights.
 */
public final class WeightedSashComposite extends Composite
{
    private final List controls;
    private final List sashes;
    final WeightedSashLayout sashLayout;
    private int sashSize;
    private int sashStyle;
    private Listener sashListener;
    private Color sashBackground;

    public int getOrientation()
    {
        // Returns the SWT orientation constant that matches the sash style bit.
        return ((this.sashStyle & SWT.VERTICAL) != 0x0) ? SWT.HORIZONTAL : SWT.VERTICAL;
    }

    public int getSashSize()
    {
        return this.sashSize;
    }

    public int getControlWeight(final Control control)
    {
        if (control == null)
        {
            // Null is rejected before the membership check so the caller gets a clear argument
            // error.
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Only non-sash children have a weight; invisible ones are included.
        Guard.require(this.getChildControls(false).contains(control));
        return WeightedSashLayout.getWeight(control);
    }

    public void setControlWeight(final Control control, final int n)
    {
        if (control == null)
        {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Zero is allowed; a negative weight fails the guard.
        Guard.require(n >= 0);
        Guard.require(this.getChildControls(false).contains(control));
        this.applyWeight(control, n);
    }

    /**
     * Replays a drag of the first sash at its current position, which re-lays out controls without
     * moving it.
     */
    public void notifySashMoved()
    {
        if (this.sashes.isEmpty())
        {
            return;
        }
        // Only the first sash is replayed; with fewer than two controls there is no sash and
        // nothing to redo.
        final Sash sash = (Sash)this.sashes.get(0);
        final Rectangle getBounds = sash.getBounds();
        final Event event = new Event();
        event.widget = sash;
        event.x = getBounds.x;
        event.y = getBounds.y;
        // The drag handler requires the widget to be one of this composite's sashes, so the sash
        // itself is passed.
        this.sashLayout.handleSashDrag(event, this);
    }

    public WeightedSashComposite(final Composite composite, final int n)
    {
        // Only border and text direction reach the composite; orientation and SMOOTH are kept for
        // the sashes below.
        super(composite, sanitizeStyle(n));
        this.controls = new ArrayList();
        this.sashes = new ArrayList();
        // Default gap in pixels between neighbouring controls.
        this.sashSize = 3;
        this.sashLayout = new WeightedSashLayout();
        this.setLayout(this.sashLayout);
        // A vertical sash divides controls side by side, so the sash style is the opposite of the
        // composite's orientation.
        if ((n & SWT.VERTICAL) != 0x0)
        {
            this.sashStyle = SWT.HORIZONTAL;
        }
        else
        {
            this.sashStyle = SWT.VERTICAL;
        }
        // BORDER is passed to the composite and to every sash.
        if ((n & SWT.BORDER) != 0x0)
        {
            this.sashStyle |= SWT.BORDER;
        }
        if ((n & SWT.SMOOTH) != 0x0)
        {
            this.sashStyle |= SWT.SMOOTH;
        }
        // One listener instance is shared by all sashes created later.
        this.sashListener = new WeightedSashDragListener(this);
    }

    /**
     * Sashes are always left out; with b true, invisible controls are left out too. The order
     * follows getChildren.
     */
    List getChildControls(final boolean b)
    {
        final ArrayList<Control> list = new ArrayList<Control>();
        for (final Control control : this.getChildren())
        {
            if (control instanceof Sash)
            {
                continue;
            }
            if (b && !control.getVisible())
            {
                continue;
            }
            list.add(control);
        }
        return list;
    }

    /**
     * Stores the laid-out controls and keeps exactly one sash fewer than controls, never fewer
     * than zero; for 4 controls 3 sashes remain.
     */
    List setControls(final List list)
    {
        if (list == null)
        {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // The stored list is replaced wholesale, so controls hidden since the last call drop out
        // of it.
        this.controls.clear();
        this.controls.addAll(list);
        final int max = Math.max(0, list.size() - 1);
        // Iterates over a copy, since disposed sashes are removed from the list while looping.
        for (final Sash sash : (Sash[]) this.sashes.toArray(new Sash[this.sashes.size()]))
        {
            // Sashes disposed elsewhere are dropped before counting, so the count below only
            // covers live ones.
            if (sash.isDisposed())
            {
                this.sashes.remove(sash);
            }
        }
        // Surplus sashes are taken from the end and disposed.
        while (this.sashes.size() > max)
        {
            ((Sash) this.sashes.remove(this.sashes.size() - 1)).dispose();
        }
        for (int i = this.sashes.size(); i < max; ++i)
        {
            // New sashes are appended, so existing ones keep their index and position.
            this.sashes.add(this.createSash());
        }
        // The returned view is read-only.
        return this.getSashes();
    }

    List getControls()
    {
        return Collections.unmodifiableList((List<?>)this.controls);
    }

    List getSashes()
    {
        return Collections.unmodifiableList((List<?>)this.sashes);
    }

    private Sash createSash()
    {
        final Sash sash = new Sash(this, this.sashStyle);
        // The tooltip is copied only at creation; later tooltip changes of the composite do not
        // reach existing sashes.
        sash.setToolTipText(this.getToolTipText());
        // The selection event fires while a sash is dragged.
        sash.addListener(SWT.Selection, this.sashListener);
        sash.setBackground(this.sashBackground);
        return sash;
    }

    private void applyWeight(final Control control, final int i)
    {
        // The weight is stored as the control's layout data, where WeightedSashLayout reads it.
        control.setLayoutData(new Integer(i));
    }

    // only the border and text direction bits are passed on to the composite
    private static int sanitizeStyle(final int n)
    {
        int n2 = 0;
        n2 |= SWT.BORDER | SWT.LEFT_TO_RIGHT | SWT.RIGHT_TO_LEFT;
        // For a style of SWT.VERTICAL | SWT.BORDER only SWT.BORDER is kept.
        return n & n2;
    }
}
