package norterex;

import org.eclipse.swt.graphics.Image;

/**
 * Child of a status log showing one of its messages; warnings get the warning icon.
 */
final class StatusMessageNode extends IconTreeNode
{
    private StatusMessage message;

    public StatusMessageNode(StatusMessage message)
    {
        this.message = message;
    }

    /**
     * Synchronized with the getters, so icon and text are always read from the same message.
     */
    public synchronized void setMessage(StatusMessage message)
    {
        // Reassigning the same message changes nothing the view shows.
        if (this.message == message)
            return;
        this.message = message;
        // Fired only after the field is set, so listeners read the new message.
        fireChanged();
    }

    @Override
    public synchronized Image getImage()
    {
        // A plain message gets no icon at all.
        return message.isWarning() ? StatusIcons.getWarningIcon() : null;
    }

    @Override
    public synchronized String getText()
    {
        return message.getText();
    }
}
