package norterex;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

public final class CloseFrameAction extends UiAction
{
    public static final KeyStroke closeKeyStroke = KeyStroke.getInstance(SWT.ALT, 'X');
    private final AppWindow frameManager;

    public static UiAction create(AppWindow frameManager, String title, String description)
    {
        UiAction ca = new CloseFrameAction(frameManager);
        ca.setTitle(title);
        ca.setDescription(description);
        return ca;
    }

    public CloseFrameAction(@NotNull AppWindow frameManager)
    {
        this.frameManager = frameManager;
    }

    @Override
    protected void execute()
    {
        frameManager.closeAll(0);
    }
}
