package norterex;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.widgets.Control;

/**
 * Named set of controls; both sets are copied so later changes to the caller's sets have no
 * effect.
 */
final class FocusGroup
{
    final String name;
    final Set controls;
    final Set extraControls;

    FocusGroup(final String name, final Set set, final Set set2)
    {
        super();
        if (name == null)
        {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (set == null)
        {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (set2 == null)
        {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        this.name = name;
        this.controls = Collections.unmodifiableSet(new HashSet(set));
        this.extraControls = Collections.unmodifiableSet(new HashSet(set2));
    }

    public String toString()
    {
        return name;
    }

    /**
     * Disabled controls never count, even if they report focus.
     */
    final boolean hasFocus()
    {
        for (final Control x : (Set<Control>) controls)
        {
            if (!x.isEnabled())
            {
                continue;
            }
            if (x.isFocusControl())
            {
                return true;
            }
        }
        for (final Control x2 : (Set<Control>) extraControls)
        {
            if (!x2.isEnabled())
            {
                continue;
            }
            if (x2.isFocusControl())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * True if any control in either set is enabled; empty sets give false.
     */
    final boolean hasEnabled()
    {
        for (final Control x : (Set<Control>) controls)
        {
            if (x.isEnabled())
            {
                return true;
            }
        }
        for (final Control x2 : (Set<Control>) extraControls)
        {
            if (x2.isEnabled())
            {
                return true;
            }
        }
        return false;
    }
}
