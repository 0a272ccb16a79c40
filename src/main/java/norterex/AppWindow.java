package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Keeps track of the open frames and exits the application
 * when the last one is closed, if so configured.
 */
public final class AppWindow
{
    private static final LogSink log = LogManager.getLogSink("q.frameManager");

    private final Collection frames;
    private final List frameListeners;
    private final List currentListeners;
    private final MenuBarCallback menuBarHost;
    private final Display display;
    private boolean exitOnLastFrame;

    public AppWindow(@NotNull MenuBarCallback menuBarHost, @NotNull Display display)
    {
        this.frames = new ArrayList();
        this.frameListeners = new ArrayList();
        this.currentListeners = new ArrayList();

        Fonts.checkSwtThread();

        this.menuBarHost = menuBarHost;
        this.display = display;

        Menu mainMenu = display.getMenuBar();
        if (mainMenu != null)
        {
            menuBarHost.setMenuBar(mainMenu);
        }

        // With a display menu bar, closing the last frame does not end the process.
        if (mainMenu != null)
        {
            exitOnLastFrame = false;
        }
        else
        {
            exitOnLastFrame = true;
        }
        // closing the display closes all frames; vetoed if a frame refuses
        display.addListener(SWT.Close, new FrameMenuListener(this));
        // activating another shell changes the current frame
        display.addFilter(SWT.Activate, event -> {
            if (event.widget instanceof Shell) fireCurrentChanged();
        });
    }

    /**
     * The frame whose shell is active, or null when none of the open frames is active.
     */
    public SelectableViewItem current()
    {
        Shell activeShell = display.getActiveShell();
        if (activeShell == null) return null;

        for (Object window : collectWindows())
        {
            ToolWindow tw = (ToolWindow)window;
            if (tw instanceof SelectableViewItem && tw.getShell() == activeShell) return (SelectableViewItem)tw;
        }
        return null;
    }

    /**
     * Adds a listener that is told, with the open frames, whenever the current frame may have changed.
     */
    public void addListener(@NotNull SelectedItemsListener listener)
    {
        currentListeners.add(listener);
    }

    private void fireCurrentChanged()
    {
        Collection openFrames = getFrames();
        for (Object listener : new ArrayList(currentListeners))
        {
            ((SelectedItemsListener)listener).onChanged(openFrames);
        }
    }

    public boolean isExitOnLastFrame()
    {
        return exitOnLastFrame;
    }

    public void setExitOnLastFrame(boolean exitOnLastFrame)
    {
        this.exitOnLastFrame = exitOnLastFrame;
    }

    public Collection getFrames()
    {
        return Collections.unmodifiableCollection(frames);
    }

    /**
     * Closes every frame, then exits with exitCode. Returns false, leaving the remaining frames
     * open, if any frame refuses.
     */
    public boolean closeAll(int exitCode)
    {
        Fonts.checkSwtThread();

        boolean isOldVal = exitOnLastFrame;
        // Off while closing, so removeFrame does not exit with 0 before this exits with exitCode.
        exitOnLastFrame = false;
        try
        {
            // Copied because closing a frame removes it from frames during the loop.
            Collection frameList = new ArrayList(getFrames());
            boolean allClosed = true;

            for (Object aFrameList : frameList)
            {
                ParentFrame frame = (ParentFrame)aFrameList;
                // Non-short-circuit: every frame is asked to close, even after one has refused.
                allClosed &= frame.closeAll(true);
            }

            if (!allClosed) return false;

            menuBarHost.onAllClosed();
        }
        finally
        {
            exitOnLastFrame = isOldVal;
        }

        exit(exitCode);
        return true;
    }

    void rebuildMenus()
    {
        log.debug("rebuilding window menus");

        for (ToolWindow tw : (Collection<ToolWindow>) collectWindows())
        {
            // Windows whose shell is already disposed are skipped.
            if (tw.getShell().isDisposed()) continue;

            log.debug(" window " + tw);
            tw.refreshMenu();
        }
    }

    void addFrame(@NotNull ParentFrame frame)
    {
        Fonts.checkSwtThread();

        Guard.require(!frames.contains(frame));

        frames.add(frame);

        for (Object frameListener : frameListeners)
        {
            ToolWindowObserver TWO = (ToolWindowObserver)frameListener;
            TWO.onWindowOpened(frame);
        }
        fireCurrentChanged();
    }

    void removeFrame(@NotNull ParentFrame frame)
    {
        Fonts.checkSwtThread();

        // Removing a frame that was never added is a hard failure.
        if (!frames.contains(frame))
        {
            throw new CheckFailedException("unknown frame " + frame);
        }

        frames.remove(frame);

        for (Object frameListener : frameListeners)
        {
            ToolWindowObserver TWO = (ToolWindowObserver)frameListener;
            TWO.onWindowClosed(frame);
        }
        fireCurrentChanged();

        // Only removal of the last frame notifies the host and may exit.
        if (frames.size() > 0) return;

        menuBarHost.onAllClosed();
        if (exitOnLastFrame) exit(0);
    }

    public Display getDisplay()
    {
        return display;
    }

    /**
     * The display that the tool windows of this application open their shells on.
     */
    public Display getWindowShell()
    {
        return getDisplay();
    }

    /**
     * Refreshes the window menus, e.g. after a window title changed.
     */
    public void refreshWindow()
    {
        rebuildMenus();
    }

    /**
     * Tries to close every frame and exit with exitCode; false if a frame refused.
     */
    public boolean tryClose(int exitCode)
    {
        return closeAll(exitCode);
    }

    void exit(int exitCode)
    {
        try
        {
            // A failure while disposing is only logged, so System.exit is always reached.
            Fonts.disposeDisplay();
        }
        catch (Exception e)
        {
            log.error(e);
        }

        System.exit(exitCode);
    }

    // frames together with their sub frames
    private Collection collectWindows()
    {
        List tws = new ArrayList();

        for (Object frame1 : frames)
        {
            ParentFrame frame = (ParentFrame)frame1;
            tws.add(frame);
            tws.addAll(frame.getSubFrames());
        }

        return tws;
    }
}
