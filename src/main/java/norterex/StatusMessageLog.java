package norterex;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

/**
 * Status tree node for one source. It buffers added messages until updateChildren runs and shows
 * at most 100 of them.
 */
final class StatusMessageLog extends IconTreeNode
{
    private final static Image ICON_FAILED = StatusIcons.getFailedIcon();
    private final static Image ICON_WARNING = StatusIcons.getWarningIcon();
    private final static Image ICON_DONE = StatusIcons.getDoneIcon();

    private final List pendingMessages = new ArrayList();
    private final List flushedMessages = new LinkedList();
    private final StatusSource source;
    final StatusTreeView monitor;
    private String message;
    private boolean failed;
    private boolean hasWarning;
    private long startTime;

    public StatusMessageLog(StatusSource source, StatusTreeView monitor)
    {
        this.source = source;
        this.monitor = monitor;
    }

    @Override
    public synchronized Image getImage()
    {
        // startTime stays zero until complete() runs, so zero means the operation is still
        // running.
        if (startTime == 0)
            return DialogIcons.getRefreshingIcon();
        if (failed)
            return ICON_FAILED;
        return hasWarning ? ICON_WARNING : ICON_DONE;
    }

    @Override
    public synchronized String getText()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(source.getName());
        if (message != null)
        {
            sb.append(": ");
            sb.append(message);
        }
        return sb.toString();
    }

    public synchronized long getStartTime()
    {
        return startTime;
    }

    public synchronized void setMessage(String value)
    {
        this.message = value;
    }

    public synchronized void updateChildren(StatusTreeView tree)
    {
        tree.beginUpdate();
        try
        {
            flushedMessages.addAll(pendingMessages);
            pendingMessages.clear();
            // Keep at most 100 messages; a filler node at the top marks dropped ones
            boolean insertFiller = false;
            // Oldest messages are dropped first. A filler is inserted only if there is not one
            // already at index 0.
            while (flushedMessages.size() > 100)
            {
                if (getChildCount() == 0 || !(getChild(0) instanceof FillerNode))
                    insertFiller = true;
                flushedMessages.remove(0);
            }
            // Only the new tail gets new nodes. Existing nodes are reassigned below, so after
            // messages are dropped each node shows the message at its own index.
            for (int i = getChildCount(); i < flushedMessages.size(); i++)
                addChild(new StatusMessageNode((StatusMessage)flushedMessages.get(i)));
            if (insertFiller)
                insertChild(0, new FillerNode());
            List children = new ArrayList(getChildren());
            // With no messages at all there is no first child to inspect.
            Object firstChild = children.isEmpty() ? null : children.get(0);
            if (firstChild instanceof FillerNode)
                children.remove(0);
            // Message nodes must match the flushed messages one to one once the filler is
            // excluded.
            Guard.require(flushedMessages.size() == children.size());
            for (int i = 0; i < flushedMessages.size(); i++)
            {
                StatusMessage message = (StatusMessage)flushedMessages.get(i);
                StatusMessageNode child = (StatusMessageNode)children.get(i);
                child.setMessage(message);
            }
        }
        finally
        {
            tree.endUpdate();
        }
    }

    /**
     * May be called only once; a second call fails the startTime check. The finisher is posted
     * outside the lock.
     */
    public void complete(String message, boolean failed)
    {
        synchronized (this) {
            Guard.require(startTime == 0);
            if (message != null)
                this.message = message.replace('\n', ' ');
            // Failure is sticky: once set, a later call cannot clear it.
            this.failed |= failed;
            startTime = System.currentTimeMillis();
        }
        Profiler.post(new StatusLogFinisher(this));
    }

    /**
     * Unsynchronized reads; the result may lag behind a concurrent complete().
     */
    public boolean isFailed()
    {
        return failed;
    }

    public boolean isWarning()
    {
        return hasWarning;
    }

    public synchronized void markWarning(boolean value)
    {
        // Sticky: passing false never clears an existing warning.
        hasWarning |= value;
    }

    public synchronized void addMessage(String message, boolean warning)
    {
        hasWarning |= warning;
        pendingMessages.add(new StatusMessage(message, warning));
    }

    private void insertChild(int index, TreeNode child)
    {
        addChild(child, index);
    }

    final void finishAndRelease()
    {
        Profiler.release();
        fireChanged();
        TreeNode rp = getParent();
        if (rp instanceof StatusGroupNode)
            ((StatusGroupNode)rp).updateState();
    }
}
