package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Control;

/**
 * Weighted solver over controls, measuring each along one axis and reading weights from layout
 * data.
 */
class SashSizeSolver extends WeightedDistribution
{
    final List controls;
    final PointAxis sizeFunction;
    final WeightedSashLayout layout;

    SashSizeSolver(final WeightedSashLayout layout, final int n, final List controls, final PointAxis sizeFunction)
    {
        // n is the gap reserved between neighbouring items.
        super(n);
        this.layout = layout;
        this.controls = controls;
        this.sizeFunction = sizeFunction;
    }

    @Override
    protected List getItems()
    {
        final List<Control> controls = this.controls;
        if (controls == null)
        {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return controls;
    }

    protected int measure(final Control control)
    {
        if (control == null)
        {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Minimum size comes from the control's size along the solver's axis, computed with the
        // flag off.
        return this.sizeFunction.getCoordinate(LayoutUtils.getSize(control, false));
    }

    protected int getWeight(final Control control)
    {
        if (control == null)
        {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        return WeightedSashLayout.getWeight(control);
    }

    protected void setWeight(final Control control, final int n)
    {
        if (control == null)
        {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Negative weights fail the check; stored like WeightedSashComposite.applyWeight.
        Guard.require(n >= 0);
        control.setLayoutData(new Integer(n));
    }

    @Override
    protected int getMinimumSize(final Object item)
    {
        return measure((Control)item);
    }

    @Override
    protected int computeWeight(final Object item)
    {
        return getWeight((Control)item);
    }

    @Override
    protected void setSize(final Object item, final int size)
    {
        setWeight((Control)item, size);
    }
}
