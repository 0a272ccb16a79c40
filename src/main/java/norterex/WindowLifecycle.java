package norterex;

import org.eclipse.swt.widgets.Shell;

/**
 * Create, show and hide steps for a WindowPage.
 */
interface WindowLifecycle
{
    void create(Shell parent);

    void show();

    void hide();
}
