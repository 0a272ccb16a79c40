package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Opens comparisons in the compare tool that the preferences choose: the program's own compare
 * window, or, where an external compare tool is chosen, the external dispatcher.
 */
final class CompareWindowOpener implements CompareDispatcher {
    @NotNull
    private final CompareDispatcher external;
    @NotNull
    private final Preferences preferences;
    @NotNull
    private final UiSettings uiSettings;
    @NotNull
    private final ProgressMonitor monitor;
    @NotNull
    private final AppWindow frames;

    CompareWindowOpener(@NotNull CompareDispatcher external, @NotNull Preferences preferences, @NotNull UiSettings uiSettings,
                        @NotNull ProgressMonitor monitor, @NotNull AppWindow frames) {
        this.external = external;
        this.preferences = preferences;
        this.uiSettings = uiSettings;
        this.monitor = monitor;
        this.frames = frames;
    }

    public void openComparison(@NotNull CommitGraph2 file, @NotNull CompareMode mode) {
        if (isExternal()) {
            external.openComparison(file, mode);
            return;
        }
        List<CompareSource> items = new ArrayList<CompareSource>();
        items.add(createSource(file, mode));
        open(file.getPath().getRelativePath() + " - " + mode.getLabel(), items);
    }

    /**
     * Each change is compared in its working tree state with HEAD, so staged and local changes show
     * together; the window moves from one to the next.
     */
    public void openComparisons(@NotNull List changes) {
        if (isExternal()) {
            external.openComparisons(changes);
            return;
        }
        List<CompareSource> items = new ArrayList<CompareSource>();
        String title = null;
        for (Object change : changes) {
            CommitGraph2 file = change instanceof FileNode ? ((FileNode) change).getRepositoryRef(true) : (CommitGraph2) change;
            if (!file.getPath().isRoot()) {
                items.add(createSource(file, CompareMode.WORKING_TREE_HEAD));
                title = title == null ? file.getPath().getRelativePath() : title + ", " + file.getPath().getRelativePath();
            }
        }
        if (!items.isEmpty()) {
            open(title + " - " + CompareMode.WORKING_TREE_HEAD.getLabel(), items);
        }
    }

    /**
     * Compares two files of the disk with each other, in the encoding of the first one's folder.
     */
    public void openComparison(@NotNull File left, @NotNull File right) {
        if (isExternal()) {
            external.openComparison(left, right);
            return;
        }
        // The encoding of the Git repository that holds the first file; UTF-8 for files outside one.
        File repository = LocalGitRepository.findRepositoryRoot(left.getAbsoluteFile().getParentFile(), org.eclipse.jgit.util.FS.DETECTED);
        String encoding = repository != null ? ConflictSolverOpener.getEncoding(repository, preferences) : "UTF-8";
        List<CompareSource> items = new ArrayList<CompareSource>();
        items.add(CompareSource.forFiles(left, right, new TextFileCodec(encoding, LineSeparator.SYSTEM)));
        open(left.getName() + " - " + right.getName() + " - Compare", items);
    }

    /**
     * The compare settings name an external tool only where one is chosen.
     */
    private boolean isExternal() {
        return preferences.getCompareSettings().getTool() != null;
    }

    @NotNull
    private CompareSource createSource(@NotNull CommitGraph2 file, @NotNull CompareMode mode) {
        File root = file.getProjectContext().getRootDirectory();
        String encoding = ConflictSolverOpener.getEncoding(root, preferences);
        return CompareSource.forGit(root, file.getPath().getRelativePath(), mode, new TextFileCodec(encoding, LineSeparator.SYSTEM));
    }

    private void open(@NotNull String title, @NotNull List<CompareSource> items) {
        CompareFrame frame = new CompareFrame(frames, title, items, preferences.getToolBars(), monitor,
                                              uiSettings.getBoundsSettings2());
        frame.initialize();
        frame.open();
    }
}
