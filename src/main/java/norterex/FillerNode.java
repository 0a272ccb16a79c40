package norterex;

import org.eclipse.swt.graphics.Image;

/**
 * First child of a status log that has dropped its oldest messages: it stands for them.
 */
final class FillerNode extends IconTreeNode
{
    /**
     * The filler has no icon of its own; only its text shows.
     */
    @Override
    public Image getImage()
    {
        return null;
    }

    @Override
    public String getText()
    {
        // Fixed text; it does not say how many messages were dropped.
        return "...";
    }
}
