package norterex;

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

/**
 * Places visible children along one axis in sizes computed by a weighted solver, with sashes in
 * the gaps.
 */
final class WeightedSashLayout extends Layout
{
    static int getWeight(final Control control)
    {
        final Object layoutData = control.getLayoutData();
        // Controls with no integer layout data have weight 0.
        return (layoutData instanceof Integer) ? ((Integer)layoutData).intValue() : 0;
    }

    public WeightedSashLayout()
    {
    }

    /**
     * n and n2 are the width and height hints; b is passed on to the size lookup of the cross
     * axis.
     */
    protected Point computeSize(final Composite composite, final int n, final int n2, final boolean b)
    {
        final WeightedSashComposite sashComposite = (WeightedSashComposite)composite;
        final int sashSize = sashComposite.getSashSize();
        final List<Control> list = sashComposite.getChildControls(true);
        int x;
        int y;
        // Side by side, widths add up with sashes between them and the height is the tallest
        // child; the reverse for a column.
        if (sashComposite.getOrientation() == SWT.HORIZONTAL)
        {
            // The size along the row comes from the solver over the weights; across it, the
            // largest child decides.
            x = this.createSolver(LayoutUtils.xAxis, list, sashSize).getMinimumTotalSize();
            y = this.maxSize(LayoutUtils.yAxis, list, b);
        }
        else
        {
            x = this.maxSize(LayoutUtils.xAxis, list, b);
            y = this.createSolver(LayoutUtils.yAxis, list, sashSize).getMinimumTotalSize();
        }
        final int borderWidth = composite.getBorderWidth();
        // The border is counted on both sides: a border of 2 adds 4 to each dimension.
        x += 2 * borderWidth;
        y += 2 * borderWidth;
        // A given hint of -1 means no hint; otherwise it only ever enlarges the size.
        if (n != -1)
        {
            x = Math.max(n, x);
        }
        if (n2 != -1)
        {
            y = Math.max(n2, y);
        }
        return new Point(x, y);
    }

    /**
     * Returning true means nothing is cached, so sizes are recomputed on each request.
     */
    protected boolean flushCache(final Control control)
    {
        return true;
    }

    protected void layout(final Composite composite, final boolean b)
    {
        final WeightedSashComposite sashComposite = (WeightedSashComposite)composite;
        final int sashSize = sashComposite.getSashSize();
        final Rectangle clientArea = sashComposite.getClientArea();
        // Only visible controls are placed; invisible ones get neither bounds nor a sash.
        final List<Control> list = sashComposite.getChildControls(true);
        // Sashes are synced first so that sash i-1 exists for every control after the first.
        final List<Sash> sashes = sashComposite.setControls(list);
        if (sashComposite.getOrientation() == SWT.HORIZONTAL)
        {
            // The cross size never falls below the largest child, even if that overflows the
            // client area.
            final int max = Math.max(clientArea.height, this.maxSize(LayoutUtils.yAxis, list, false));
            // One size comes back per control, in list order; the loop relies on that length
            // matching the list.
            final int[] distribute = this.createSolver(LayoutUtils.xAxis, list, sashSize).distribute(clientArea.width);
            int n = clientArea.x;
            for (int i = 0; i < distribute.length; ++i)
            {
                final int n2 = distribute[i];
                if (i > 0)
                {
                    // For 3 controls with widths 100, 50 and 80 and sash size 3, the sashes start
                    // at x+100 and x+153.
                    sashes.get(i - 1).setBounds(n, clientArea.y, sashSize, max);
                    // The next control starts right after the sash.
                    n += sashSize;
                }
                list.get(i).setBounds(n, clientArea.y, n2, max);
                n += n2;
            }
        }
        else
        {
            // Same as the row case with the axes swapped: sashes span the full width and are
            // sashSize tall.
            final int max2 = Math.max(clientArea.width, this.maxSize(LayoutUtils.xAxis, list, false));
            final int[] distribute2 = this.createSolver(LayoutUtils.yAxis, list, sashSize).distribute(clientArea.height);
            int n3 = clientArea.y;
            for (int j = 0; j < distribute2.length; ++j)
            {
                final int n4 = distribute2[j];
                if (j > 0)
                {
                    sashes.get(j - 1).setBounds(clientArea.x, n3, max2, sashSize);
                    n3 += sashSize;
                }
                list.get(j).setBounds(clientArea.x, n3, max2, n4);
                n3 += n4;
            }
        }
    }

    /**
     * Moves space between the controls beside the dragged sash, using their current sizes, and
     * places the other sashes.
     */
    public void handleSashDrag(final Event event, final WeightedSashComposite sashComposite)
    {
        final int sashSize = sashComposite.getSashSize();
        final Sash sash = (Sash)event.widget;
        final List<Sash> sashes = sashComposite.getSashes();
        // An event from a sash not owned by this composite fails the guard.
        final int index = this.indexOf(sash, sashes);
        Guard.require(index >= 0);
        // Uses the controls stored by the last layout, not the current children, so the indices
        // match the sashes.
        final List<Control> controls = sashComposite.getControls();
        final Rectangle clientArea = sashComposite.getClientArea();
        if (sashComposite.getOrientation() == SWT.HORIZONTAL)
        {
            final int max = Math.max(clientArea.height, this.maxSize(LayoutUtils.yAxis, controls, false));
            final WeightedDistribution solver = this.createSolver(LayoutUtils.xAxis, controls, sashSize);
            // Current on-screen sizes are the starting point, so a drag moves from what is shown
            // rather than from the weights.
            final int[] array = new int[controls.size()];
            int n = 0;
            final Iterator<Control> iterator = controls.iterator();
            while (iterator.hasNext())
            {
                array[n] = iterator.next().getSize().x;
                ++n;
            }
            // The delta is how far the event position lies from the sash's current position.
            final int[] transferSpace = solver.transferSpace(index, event.x - sash.getBounds().x, array);
            int n2 = clientArea.x;
            for (int i = 0; i < transferSpace.length; ++i)
            {
                final int n3 = transferSpace[i];
                if (i > 0)
                {
                    final Sash sash2 = sashes.get(i - 1);
                    if (sash2 == sash)
                    {
                        // The dragged sash is positioned by writing the event coordinate, which
                        // the sash widget then applies.
                        event.x = n2;
                    }
                    else
                    {
                        // Other sashes are only moved; their size stays as the last layout set it.
                        sash2.setLocation(n2, clientArea.y);
                    }
                    n2 += sashSize;
                }
                // The cross size is recomputed on each drag, so it never falls below the largest
                // control.
                controls.get(i).setBounds(n2, clientArea.y, n3, max);
                n2 += n3;
            }
        }
        else
        {
            final int max2 = Math.max(clientArea.width, this.maxSize(LayoutUtils.xAxis, controls, false));
            final WeightedDistribution solver2 = this.createSolver(LayoutUtils.yAxis, controls, sashSize);
            final int[] array2 = new int[controls.size()];
            int n4 = 0;
            final Iterator<Control> iterator2 = controls.iterator();
            while (iterator2.hasNext())
            {
                array2[n4] = iterator2.next().getSize().y;
                ++n4;
            }
            // Same transfer along y for a column.
            final int[] transferSpace2 = solver2.transferSpace(index, event.y - sash.getBounds().y, array2);
            int n5 = clientArea.y;
            for (int j = 0; j < transferSpace2.length; ++j)
            {
                final int n6 = transferSpace2[j];
                if (j > 0)
                {
                    final Sash sash3 = sashes.get(j - 1);
                    if (sash3 == sash)
                    {
                        event.y = n5;
                    }
                    else
                    {
                        sash3.setLocation(clientArea.x, n5);
                    }
                    n5 += sashSize;
                }
                controls.get(j).setBounds(clientArea.x, n5, max2, n6);
                n5 += n6;
            }
        }
    }

    /**
     * Matches by identity, not equals; returns -1 if absent.
     */
    private int indexOf(final Sash sash, final List list)
    {
        int n = 0;
        for (final Sash sash2 : (List<Sash>) list)
        {
            if (sash2 == sash)
            {
                return n;
            }
            ++n;
        }
        return -1;
    }

    private int maxSize(final PointAxis pointAxis, final List list, final boolean b)
    {
        // An empty list gives 0.
        int max = 0;
        for (final Control control : (List<Control>) list)
        {
            // With b set, the size comes from the control's preferred size under that flag.
            max = Math.max(max, pointAxis.getCoordinate(LayoutUtils.getSize(control, b)));
        }
        return max;
    }

    private WeightedDistribution createSolver(final PointAxis pointAxis, final List list, final int n)
    {
        if (pointAxis == null)
        {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (list == null)
        {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        // The solver gets this layout, the sash size, the controls and the axis to measure along.
        return new SashSizeSolver(this, n, list, pointAxis);
    }
}
