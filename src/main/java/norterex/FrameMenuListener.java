package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class FrameMenuListener implements Listener
{
    final AppWindow frameManager;

    FrameMenuListener(AppWindow frameManager)
    {
        this.frameManager = frameManager;
    }

    public void handleEvent(Event event)
    {
        // If all frames close, the process exits inside closeAll; otherwise the close is vetoed.
        if (!frameManager.closeAll(0))
        {
            event.doit = false;
            event.type = SWT.None;
        }
    }
}
