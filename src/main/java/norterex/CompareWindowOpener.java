package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Opens comparisons in the compare tool that the preferences choose: the program's own compare
 * window, or, where an external compare tool is chosen, that tool's command on the two versions.
 */
final class CompareWindowOpener implements CompareDispatcher {
    @NotNull
    private final Context context;
    @NotNull
    private final Preferences preferences;
    @NotNull
    private final UiSettings uiSettings;
    @NotNull
    private final ProgressMonitor monitor;
    @NotNull
    private final AppWindow frames;

    /**
     * @param context where the external tool's failures are shown
     */
    CompareWindowOpener(@NotNull Context context, @NotNull Preferences preferences, @NotNull UiSettings uiSettings,
                        @NotNull ProgressMonitor monitor, @NotNull AppWindow frames) {
        this.context = context;
        this.preferences = preferences;
        this.uiSettings = uiSettings;
        this.monitor = monitor;
        this.frames = frames;
    }

    public void openComparison(@NotNull ProjectLocation file, @NotNull CompareMode mode) {
        // When a tool outside the program takes the comparison, no window opens.
        if (openExternal(createSource(file, mode))) {
            return;
        }
        List<CompareSource> items = new ArrayList<CompareSource>();
        // A fresh source is created here; the one handed to openExternal is not reused.
        items.add(createSource(file, mode));
        open(file.getPath().getRelativePath() + " - " + mode.getLabel(), items);
    }

    /**
     * Each change is compared in its working tree state with HEAD, so staged and local changes show
     * together; the window moves from one to the next.
     */
    public void openComparisons(@NotNull List changes) {
        List<CompareSource> items = new ArrayList<CompareSource>();
        String title = null;
        for (Object change : changes) {
            // A FileNode is turned into its repository reference. Any other change must already be
            // a ProjectLocation, or the cast throws.
            ProjectLocation file = change instanceof FileNode ? ((FileNode) change).getRepositoryRef(true) : (ProjectLocation) change;
            // The repository root itself is left out.
            if (!file.getPath().isRoot()) {
                items.add(createSource(file, CompareMode.WORKING_TREE_HEAD));
                // Paths are joined with commas, e.g. "a.txt, b/c.txt".
                title = title == null ? file.getPath().getRelativePath() : title + ", " + file.getPath().getRelativePath();
            }
        }
        // Items taken by an external tool are removed; only the rest share one window.
        items.removeIf(this::openExternal);
        if (!items.isEmpty()) {
            // title is never null here, because every item added also set it.
            open(title + " - " + CompareMode.WORKING_TREE_HEAD.getLabel(), items);
        }
    }

    /**
     * Compares two files of the disk with each other, in the encoding of the first one's folder.
     */
    public void openComparison(@NotNull File left, @NotNull File right) {
        // The encoding of the Git repository that holds the first file; UTF-8 for files outside one.
        File repository = LocalGitRepository.findRepositoryRoot(left.getAbsoluteFile().getParentFile(), org.eclipse.jgit.util.FS.DETECTED);
        String encoding = repository != null ? ConflictSolverOpener.getEncoding(repository, preferences) : "UTF-8";
        // Both sides use the same encoding and the system line separator.
        CompareSource item = CompareSource.forFiles(left, right, new TextFileCodec(encoding, LineSeparator.SYSTEM));
        if (openExternal(item)) {
            return;
        }
        List<CompareSource> items = new ArrayList<CompareSource>();
        items.add(item);
        open(left.getName() + " - " + right.getName() + " - Compare", items);
    }

    /**
     * Starts the compare tool that the preferences give for the item's file name on its two
     * versions, with their encodings and titles (a viewer on the second one); a version that is no
     * file of the disk is handed over as a temporary file. False where the program's own compare is
     * given for the name.
     */
    private boolean openExternal(@NotNull CompareSource item) {
        // The tool is chosen by the file name alone.
        FileComparator comparator = preferences.getCompareSettings().getComparators().findComparator(item.getTheme().getName());
        if (comparator.isBuiltin()) {
            return false;
        }
        String encoding = item.getCodec().getEncoding();
        try {
            // For Git sides the temporary files are written before the tool starts, so a read
            // failure means no tool is started.
            File[] files = item.writeFiles();
            (comparator.isExternalFileType() ? FileComparator.buildFileCompare(comparator, files[0], encoding, item.getLeftTitle(),
                    files[1], encoding, item.getRightTitle(), monitor.getExecutor(), context)
                    : FileComparator.buildSingleFileCompare(comparator, files[1], monitor.getExecutor(), context)).launch();
        } catch (IOException e) {
            // A read failure still answers true, so no built-in window opens either.
            ConflictChecker.showError("Compare", "The versions of '" + item.getTheme().getName() + "' could not be read.", e.getMessage(),
                    false, context);
        }
        return true;
    }

    @NotNull
    private CompareSource createSource(@NotNull ProjectLocation file, @NotNull CompareMode mode) {
        File root = file.getProjectContext().getRootDirectory();
        String encoding = ConflictSolverOpener.getEncoding(root, preferences);
        return CompareSource.forGit(root, file.getPath().getRelativePath(), mode, new TextFileCodec(encoding, LineSeparator.SYSTEM));
    }

    private void open(@NotNull String title, @NotNull List<CompareSource> items) {
        CompareFrame frame = new CompareFrame(frames, title, items, preferences.getToolBars(), monitor,
                                              uiSettings.getBoundsSettings());
        // The content is built before open shows the frame.
        frame.initialize();
        frame.open();
    }
}
