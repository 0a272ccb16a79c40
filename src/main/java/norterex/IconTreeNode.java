package norterex;

import org.eclipse.swt.graphics.Image;

/**
 * Tree node that shows an icon and a line of text, as the nodes of the status tree do.
 */
abstract class IconTreeNode extends TreeNode
{
    /**
     * The icon in front of the text, or null for none.
     */
    public abstract Image getImage();

    public abstract String getText();

    @Override
    public String toString()
    {
        return getText();
    }
}
