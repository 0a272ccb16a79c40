package norterex;

import org.eclipse.swt.graphics.Image;

/**
 * Status tree node grouping the logs of several sources. Its icon sums up the children: running
 * while one runs, else failed, warning or done by the worst child.
 */
final class StatusGroupNode extends IconTreeNode
{
    private final String name;
    private Image image;

    public StatusGroupNode(String name)
    {
        this.name = name;
    }

    @Override
    public synchronized Image getImage()
    {
        // The summary is taken on first use and kept until a child reports a change.
        if (image == null)
            image = computeImage();
        return image;
    }

    @Override
    public String getText()
    {
        return name;
    }

    /**
     * Sums up the state of the children again after one of them finished, and tells the tree.
     */
    public void updateState()
    {
        // Only the image is replaced under the lock. Listeners and the parent are told outside it,
        // so no lock is held while walking up the tree.
        synchronized (this) {
            image = computeImage();
        }
        fireChanged();
        TreeNode parent = getParent();
        // The change travels up through every enclosing group.
        if (parent instanceof StatusGroupNode)
            ((StatusGroupNode)parent).updateState();
    }

    private Image computeImage()
    {
        boolean running = false;
        boolean failed = false;
        boolean warning = false;
        for (Object child : getChildren())
        {
            if (child instanceof StatusMessageLog)
            {
                StatusMessageLog log = (StatusMessageLog)child;
                // A log whose start time is still 0 counts as running.
                running |= log.getStartTime() == 0;
                failed |= log.isFailed();
                warning |= log.isWarning();
            }
            else if (child instanceof StatusGroupNode)
            {
                // A child group is read through its icon, compared by identity with the shared
                // icons. This relies on each getter returning the same instance every time.
                Image childImage = ((StatusGroupNode)child).getImage();
                running |= childImage == DialogIcons.getRefreshingIcon();
                failed |= childImage == StatusIcons.getFailedIcon();
                warning |= childImage == StatusIcons.getWarningIcon();
            }
        }
        // Priority is running, then failed, then warning, else done. A group without children
        // shows done.
        if (running)
            return DialogIcons.getRefreshingIcon();
        if (failed)
            return StatusIcons.getFailedIcon();
        return warning ? StatusIcons.getWarningIcon() : StatusIcons.getDoneIcon();
    }
}
