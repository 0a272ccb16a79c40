package norterex;

import java.io.File;
import java.util.Iterator;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The project of the application's active window, as the application menu acts on it: its paths
 * are those of the first working tree of the project that the active project window shows.
 */
public final class ActiveProject {
    private final AppWindow frames;

    public ActiveProject(@NotNull AppWindow frames) {
        this.frames = frames;
    }

    /**
     * The repository of the active window, looked up anew on each use; without an active project
     * window its root is the empty path, which is no directory.
     */
    @NotNull
    public ProjectContext getPaths() {
        // Each call makes a new object, and getRoot searches again every time it is called.
        return new ProjectContext() {
            @NotNull
            @Override
            public File getRoot() {
                final File root = findRoot();
                return root != null ? root : new File("");
            }
        };
    }

    @Nullable
    private File findRoot() {
        final Shell active = frames.getDisplay().getActiveShell();
        for (Object frame : frames.getFrames()) {
            // A window on the active shell with no project or no working trees is passed over, and
            // the search goes on.
            if (!(frame instanceof ProjectWindow) || ((ProjectWindow) frame).getShell() != active) {
                continue;
            }
            final CloneHolder project = ((ProjectWindow) frame).getClone();
            if (project != null) {
                final Iterator trees = project.getWorkingTreeSet().getFiles().iterator();
                if (trees.hasNext()) {
                    // Which tree counts as the first depends on the iteration order of the working
                    // tree set's files.
                    return (File) trees.next();
                }
            }
        }
        return null;
    }
}
