package norterex;

import java.io.File;

import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The owner of a files window: the project window it belongs to, whose dialog context and window
 * commands its pages and menus use, the model root of its file table with the name filter field
 * bound to it, the directory that relative paths start from, and the refresh that fills the table
 * with the tasks that wait for it. The window's pages read these parts from here; the header page
 * stores the tool bar it creates.
 */
class PanelContext implements ActionSource {
    @NotNull
    final ProjectWindow window;
    /** Holds the model root of the file table once the window has built it. */
    @NotNull
    final ModelHolder modelHolder;
    /** The name filter field that filters the file table. */
    @NotNull
    final SearchFieldBase repoBinding;
    /** The files' root, which gives the column naming each file's repository. */
    @NotNull
    final FilesRoot root;
    /**
     * The directory that the relative path column starts from; null where the files come from
     * several working trees, each file's directory then starting from its own working tree.
     */
    @NotNull
    final BaseDirectory baseDirectory;
    /** The refresh that fills the file table; running while the table is being refilled. */
    @NotNull
    final BackgroundOperation refreshState;
    /** The tasks that wait for the refresh; run after each refresh. */
    @NotNull
    final TaskQueue taskQueue;
    /** Set by the header page when it creates the tool bar. */
    ToolBar toolBar;

    PanelContext(@NotNull ProjectWindow window, @NotNull SearchFieldBase repoBinding, @Nullable File baseDirectory,
                 @NotNull BackgroundOperation refreshState, @NotNull TaskQueue taskQueue) {
        // The @NotNull annotations are not enforced at run time, so these checks fail construction
        // at once. baseDirectory is the only argument allowed to be null.
        if (window == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (repoBinding == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (refreshState == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }
        if (taskQueue == null) {
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        }
        this.window = window;
        // Empty until the window calls setRoot. Pages can keep the holder before the root exists,
        // but getSelection before then fails.
        this.modelHolder = new ModelHolder();
        this.repoBinding = repoBinding;
        this.root = new FilesRoot();
        // The possibly null directory is wrapped, so the field itself is never null; the wrapper's
        // value carries the null.
        this.baseDirectory = new BaseDirectory(baseDirectory);
        this.refreshState = refreshState;
        this.taskQueue = taskQueue;
    }

    /**
     * The dialog context of the window: dialogs opened from the files window are parented to its
     * shell.
     */
    @NotNull
    public Context getContext() {
        return window.getContext();
    }

    /**
     * The action of the window menu's always present entry: minimizes the window.
     */
    @NotNull
    public UiAction getExtraMenu() {
        // Each call creates a new action.
        return window.createMinimizeAction();
    }

    /**
     * The action of the window menu's optional entry: toggles full screen where the platform
     * supports it.
     */
    @NotNull
    public UiAction getOptionsMenu() {
        return window.createFullScreenAction();
    }

    /**
     * The model whose selection the files window follows: the file table's model root.
     */
    @NotNull
    public ModelRoot getSelection() {
        return modelHolder.getRoot();
    }

    /**
     * Holds the model root of the file table, which the window builds after the pages that read it
     * exist.
     */
    static final class ModelHolder {
        private ModelRoot root;

        @NotNull
        ModelRoot getRoot() {
            // Read before setRoot, this fails with the message instead of giving null to the
            // caller.
            Guard.require(root != null, "the file table's model root is not built yet");
            return root;
        }

        void setRoot(@NotNull ModelRoot root) {
            this.root = root;
        }
    }

    /**
     * The root of the files the window lists, which may come from several repositories.
     */
    static final class FilesRoot {
        /**
         * The column naming the repository each file belongs to.
         */
        @NotNull
        ColumnSpec getRepository() {
            // Each call builds a new column provider.
            return new ComparingProvider("Repository") {
                @Override
                public String getTextOrNull(@NotNull Object node) {
                    // A file whose part has no owner shows an empty cell, so text comparison still
                    // gets a string.
                    OwnerHolder owner = ((FileNode) node).getOwner();
                    return owner != null ? owner.getDisplayName() : "";
                }
            };
        }
    }

    /**
     * The directory that relative paths of the files start from.
     */
    static final class BaseDirectory {
        @Nullable
        private final File value;

        BaseDirectory(@Nullable File value) {
            this.value = value;
        }

        @Nullable
        File getValue() {
            return value;
        }
    }
}
