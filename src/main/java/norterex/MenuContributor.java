package norterex;

import org.eclipse.swt.widgets.Menu;

/**
 * Adds entries to a given menu.
 */
public interface MenuContributor
{
    void populateMenu(final Menu p0);
}
