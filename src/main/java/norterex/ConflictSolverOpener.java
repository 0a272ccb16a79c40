package norterex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Opens a conflicted file of a Git repository in the conflict solver that the preferences choose:
 * the built-in one shows our version, the base and their version of the file, and saving its
 * result writes the file and may stage it; the external one is started on the three versions and
 * the file.
 */
final class ConflictSolverOpener implements FileOpener {
    @NotNull
    private final Supplier<OperationQueue> queue;
    @NotNull
    private final Preferences preferences;
    @NotNull
    private final UiSettings uiSettings;
    @NotNull
    private final ProgressMonitor monitor;
    @NotNull
    private final AppWindow frames;
    @NotNull
    private final StandardActions standardActions;
    @NotNull
    private final Context context;

    /**
     * @param queue gives the queue that stages a solved file, when one is solved
     */
    ConflictSolverOpener(@NotNull Supplier<OperationQueue> queue, @NotNull Preferences preferences, @NotNull UiSettings uiSettings,
                         @NotNull ProgressMonitor monitor, @NotNull AppWindow frames, @NotNull StandardActions standardActions,
                         @NotNull Context context) {
        this.queue = queue;
        this.preferences = preferences;
        this.uiSettings = uiSettings;
        this.monitor = monitor;
        this.frames = frames;
        this.standardActions = standardActions;
        this.context = context;
    }

    /**
     * Reads the index and writes temporary files on the calling thread; a failure to read the
     * versions is shown to the user and ends the call.
     */
    public void open(@NotNull RepositoryRef file) {
        final File root = file.getProjectContext().getRootDirectory();
        final String path = file.getPath().getRelativePath();
        // This is the conflicted file itself: the merged result is written to it, and it takes the
        // place of a missing side in the tool paths.
        final File merged = file.getDirectory();
        // Read once and used both to decode the stages and to write the result.
        final String encoding = getEncoding(root, preferences);
        // One codec decodes all four files.
        final TextFileCodec codec = new TextFileCodec(encoding, LineSeparator.SYSTEM);
        final File base;
        final File ours;
        final File theirs;
        final MergeResult result;
        final LineSeparator separator;
        // Checked before any temporary file is written, so a submodule conflict never reaches the
        // text solver.
        if (isGitlinkConflict(root, path)) {
            // A submodule has no text to merge: its conflict is resolved to one of the commits.
            final ResolveSubmoduleDialog dialog = new ResolveSubmoduleDialog(context);
            if (dialog.openConfirm()) {
                // The resolution is queued, not run here; the check box state goes to the action.
                queue.get().add(new ResolveSubmoduleAction(file, dialog.isChecked()), new PrefixFilter("Resolve"));
            }
            return;
        }
        try {
            // Git.open throws an IOException for a root that is no repository, which the catch
            // below shows.
            final Git git = Git.open(root);
            try {
                final Repository repository = git.getRepository();
                // Each call reads the index again; all three stages are written before the
                // repository is closed.
                base = writeStage(repository, path, DirCacheEntry.STAGE_1, "base", file.getName());
                ours = writeStage(repository, path, DirCacheEntry.STAGE_2, "ours", file.getName());
                theirs = writeStage(repository, path, DirCacheEntry.STAGE_3, "theirs", file.getName());
            } finally {
                // In finally, so the repository is closed even when writing a stage fails.
                git.getRepository().close();
            }
            // A side without the file (deleted there) shows no text; a missing base is empty.
            final FileComparison oursText = ours != null ? FileComparison.parse(new FileSource(ours), codec) : null;
            final List theirsLines = theirs != null ? FileComparison.parse(new FileSource(theirs), codec).getEntries() : null;
            final List baseLines = base != null ? FileComparison.parse(new FileSource(base), codec).getEntries() : new ArrayList();
            // The flags tell which sides exist; the base flag is always true because baseLines is
            // never null.
            result = new MergeResult(oursText != null ? oursText.getEntries() : null, theirsLines, baseLines,
                                     oursText != null, theirsLines != null, true);
            // Null when our side is missing; the writer then has no separator of our version.
            separator = oursText != null ? oursText.getLineSeparator() : null;
        } catch (IOException e) {
            ConflictChecker.showError("Conflict Solver", "The versions of '" + path + "' could not be read.", e.getMessage(), false, context);
            return;
        }

        // queue.get() is called per open, so each open uses the queue supplied at that moment.
        final ConflictSolverHandler handler = new ConflictStageHandler(file, queue.get());
        final ConflictSolverSettings settings = preferences.getActionRegistry().getConflictSolverSettings();
        // Example: with theirs deleted, the tool's "Theirs" path is the conflicted file in the
        // working tree; a missing base stays null.
        final ToolPaths paths = new ToolPaths(ours != null ? ours : merged, "Ours", theirs != null ? theirs : merged, "Theirs", merged,
                                              file.getName(), base, codec, codec, codec, codec);
        // The external path returns without the dialog; the file counts as solved only when the
        // tool run returns true.
        if (settings.getUseExternalSolver()) {
            if (ConflictSolverSettings.solveWithExternalTool(paths, encoding, settings.getFileStarter().getCommand(), settings,
                                                             monitor.getExecutor(), context)) {
                handler.solve(context);
            }
            return;
        }

        final ConflictSolverContext solverContext = new ConflictSolverContext(new ConflictMarkerMatcher(), handler,
                preferences.getToolBars(), new ConflictActions(), preferences, uiSettings.getConflictSolverFrame(), monitor, monitor);
        final ConflictSolverDialog dialog = new ConflictSolverDialog(path + " - Conflict Solver", solverContext, frames,
                uiSettings.getBoundsSettings(), standardActions);
        dialog.initialize();
        dialog.open();
        dialog.applyResult(result, "Ours", path, "Theirs", new MergedFileWriter(merged, encoding, separator),
                           new LineSeparatorHolder(separator));
        dialog.setToolPaths(paths, encoding);
    }

    /**
     * The encoding that the repository's configuration gives, else the one of the preferences.
     */
    @NotNull
    static String getEncoding(@NotNull File root, @NotNull Preferences preferences) {
        // Defaults are set before the config is opened, so this read falls back to the preference
        // defaults.
        RepositoryGitConfig.setDefaults(preferences.getProjectSettings().getConfigDefaults());
        final String encoding = RepositoryGitConfig.open(root, FS.DETECTED).getEncoding();
        // When neither the configuration nor the defaults give an encoding, UTF-8 is used.
        return encoding != null ? encoding : "UTF-8";
    }

    /**
     * Whether a conflict stage of the path is a gitlink, the commit of a submodule.
     */
    static boolean isGitlinkConflict(@NotNull File root, @NotNull String path) {
        try {
            final Git git = Git.open(root);
            try {
                final DirCache cache = git.getRepository().readDirCache();
                // findEntry returns a negative index for an absent path, which ends the loop at
                // once. A path's entries are adjacent, ordered by stage, so the first other path
                // ends the scan.
                for (int i = cache.findEntry(path); i >= 0 && i < cache.getEntryCount(); i++) {
                    final DirCacheEntry entry = cache.getEntry(i);
                    if (!entry.getPathString().equals(path)) {
                        break;
                    }
                    // Stage 0 is skipped, so only a conflict stage that is a gitlink counts.
                    if (entry.getStage() != DirCacheEntry.STAGE_0 && entry.getFileMode() == FileMode.GITLINK) {
                        return true;
                    }
                }
            } finally {
                git.getRepository().close();
            }
        } catch (IOException e) {
            // The versions are read again below, where a failure is shown.
        }
        return false;
    }

    /**
     * Writes one stage of the conflicted file to a temporary file; null where the stage is absent.
     */
    @Nullable
    private static File writeStage(@NotNull Repository repository, @NotNull String path, int stage, @NotNull String version,
                                   @NotNull String name) throws IOException {
        final DirCache cache = repository.readDirCache();
        for (int i = cache.findEntry(path); i >= 0 && i < cache.getEntryCount(); i++) {
            final DirCacheEntry entry = cache.getEntry(i);
            if (!entry.getPathString().equals(path)) {
                break;
            }
            if (entry.getStage() == stage) {
                // The original name is kept as suffix, e.g. "norterex-ours-<random>-Foo.java", so
                // a tool still sees the extension.
                final File temp = File.createTempFile("norterex-" + version + "-", "-" + name);
                // Removed only when the JVM exits, so the files of every open stay until then.
                temp.deleteOnExit();
                final OutputStream out = new FileOutputStream(temp);
                try {
                    // The whole blob is loaded into memory.
                    out.write(repository.open(entry.getObjectId(), Constants.OBJ_BLOB).getBytes());
                } finally {
                    // In finally, so the stream is closed when the write fails too.
                    out.close();
                }
                return temp;
            }
        }
        return null;
    }

    /**
     * Writes the merge result to the conflicted file in the working tree, in its encoding.
     */
    private static final class MergedFileWriter implements ResultWriter {
        @NotNull
        private final File file;
        @NotNull
        private final String encoding;
        @Nullable
        private final LineSeparator separator;

        MergedFileWriter(@NotNull File file, @NotNull String encoding, @Nullable LineSeparator separator) {
            this.file = file;
            this.encoding = encoding;
            this.separator = separator;
        }

        /**
         * The separator of our version of the file, if it has one.
         */
        public LineSeparatorSource getSettings() {
            // A new holder on each call; the separator may be null.
            return new LineSeparatorHolder(separator);
        }

        /**
         * Every line but the last ends with the separator; an empty last line stands for the end of
         * the text after a final separator.
         */
        public void write(LineSequence buffer, LineSeparator sep) throws IOException {
            // Truncates the file and writes it again in the encoding read at open.
            final Writer out = new OutputStreamWriter(new FileOutputStream(file), encoding);
            try {
                for (int i = 0; i < buffer.size(); i++) {
                    final String line = buffer.get(i);
                    out.write(line);
                    // Example: lines "a", "b", "" give "a" sep "b" sep, so the file ends with a
                    // separator.
                    if (i < buffer.size() - 1) {
                        // Uses the separator passed in, not the field.
                        sep.writeTo(out);
                    }
                }
            } finally {
                out.close();
            }
        }
    }
}
