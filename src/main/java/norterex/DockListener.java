package norterex;

/**
 * Saves the current perspective's layout after each dock change.
 */
class DockListener implements DockLayoutListener
{
    final PerspectiveManager host;

    DockListener(final PerspectiveManager host)
    {
        super();
        this.host = host;
    }

    public void perform()
    {
        // Maximized states are not saved, so restoring does not bring back a maximized view.
        if (host.dockHost.isMaximized())
        {
            return;
        }
        host.saveLayoutFor(host.currentId);
    }
}
