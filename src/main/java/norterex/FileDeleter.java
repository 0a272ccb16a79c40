package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Asks before deleting the selection and then schedules the deletion. Subclasses create the task
 * that runs it.
 */
public abstract class FileDeleter {
    private final TaskExecutor repository;
    private final Context context;

    protected abstract Operation createDeleteTask(Collection<VfsPath> paths, boolean recursively, boolean moveToTrash);

    public static void deleteFiles(List<VfsPath> paths, boolean recursively, boolean moveToTrash, @NotNull ProjectContext project, @NotNull ChangeRecorder recorder, @NotNull ProgressReporter monitor, @NotNull Cancellable cancellable, @NotNull LogSink logger) throws OperationException {
        logger.info("Delete " + paths + " from " + project + " (moveToTrash=" + moveToTrash + ", " + "recursively=" + recursively + ")");
        cancellable.setRequested(true);
        // Paths are handled in case-insensitive order, and progress advances by one per path.
        for (VfsPath path : (Iterable<VfsPath>) new ProgressIterable(PathComparator.sortCaseInsensitive(paths), monitor)) {
            // Cancellation is checked before each path. Returning keeps the deletions already done
            // and leaves the rest untouched, without an exception.
            if (cancellable.isCancelled()) {
                return;
            }

            File file = project.getFile(path);
            // A path that no longer exists is skipped, such as an entry inside a directory deleted
            // earlier in the loop.
            if (!file.exists()) {
                continue;
            }

            // A directory reaching the else branch is removed by File.delete, which removes only
            // an empty directory.
            if (recursively && file.isDirectory()) {
                monitor.setTaskName(DialogStrings.appendSpacedEllipsis("Deleting directory " + file.getAbsolutePath()));
                // A directory is recorded before it is deleted, so it stays recorded even if the
                // deletion then throws. A file is recorded only after it is deleted.
                recorder.record(path, ChangeType.DIRECTORY, false);
                if (moveToTrash) {
                    moveToTrash(file);
                } else if (!FileUtils.deleteRecursively(file)) {
                    // A failure stops the loop; the remaining paths are left as they are.
                    throw new OperationException("Could not recursively delete '" + file.getAbsolutePath() + "'.");
                }
            } else {
                monitor.setTaskName(DialogStrings.appendSpacedEllipsis("Deleting file " + file.getAbsolutePath()));
                if (moveToTrash) {
                    moveToTrash(file);
                } else if (!file.delete()) {
                    throw new OperationException("Could not delete '" + file.getAbsolutePath() + "'.");
                }

                recorder.record(path, ChangeType.FILE, false);
            }
        }
    }

    protected FileDeleter(@NotNull TaskExecutor repository, @NotNull Context context) {
        if (repository == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (context == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else {
            this.repository = repository;
            this.context = context;
        }
    }

    public final void confirmAndDelete(@NotNull FileSelection fileSelection, @NotNull SelectedDirectory directorySelection) {
        if (fileSelection == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (directorySelection == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else {
            String title = DeleteStrings.getTitle();
            boolean toTrash;
            if (fileSelection.hasSelectedFiles()) {
                Collection files = fileSelection.getSelectedFiles();
                String message = DeleteStrings.getConfirmationMessage(files);
                int choice;
                if (Trash.isSupported()) {
                    choice = ConflictChecker.choose(title, message, DeleteStrings.getDeleteFilesLabel(), DeleteStrings.getMoveToTrashLabel(), DeleteStrings.getCancelLabel(), true, true, this.context);
                    // -1 ends without deleting. Only choice 8 moves to the trash; any other choice
                    // deletes.
                    if (choice == -1) {
                        return;
                    }

                    toTrash = choice == 8;
                } else {
                    // Without trash support, only permanent deletion is offered.
                    if (!ConflictChecker.confirm(title, message, DeleteStrings.getDeleteFilesOnlyLabel(), DeleteStrings.getCancelLabel(), true, this.context)) {
                        return;
                    }

                    toTrash = false;
                }

                // Selected files are deleted one by one, never recursively.
                this.scheduleDelete(files, false, toTrash);
            } else {
                // When no file is selected, a selected directory must be present; a null directory
                // fails here.
                String message = DeleteStrings.getConfirmationMessage(Guard.requireNonNull(directorySelection.getDirectory()).getPath());
                int choice;
                if (Trash.isSupported()) {
                    choice = ConflictChecker.choose(title, message, DeleteStrings.getDeleteDirectoryLabel(), DeleteStrings.getMoveToTrashLabel(), DeleteStrings.getCancelLabel(), true, true, this.context);
                    if (choice == -1) {
                        return;
                    }

                    toTrash = choice == 8;
                } else {
                    if (!ConflictChecker.confirm(title, message, DeleteStrings.getDeleteDirectoryOnlyLabel(), DeleteStrings.getCancelLabel(), true, this.context)) {
                        return;
                    }

                    toTrash = false;
                }

                ArrayList paths = new ArrayList();
                directorySelection.collectPaths(paths);
                // The directory's paths are deleted recursively.
                this.scheduleDelete(paths, true, toTrash);
            }

        }
    }

    /**
     * Deletes the files selected in the changes view or, when none is, its selected directory,
     * once the user confirmed it.
     */
    public final void run(@NotNull RefSelection files, @NotNull CommitSelection directories) {
        confirmAndDelete(files, directories);
    }

    private void scheduleDelete(@NotNull Collection<VfsPath> paths, boolean recursively, boolean moveToTrash) {
        // The deletion runs later through the executor. Its progress message depends on whether
        // files go to the trash.
        this.repository.schedule(this.createDeleteTask(paths, recursively, moveToTrash), new PrefixFilter(DeleteStrings.getProgressMessage(moveToTrash)));
    }

    private static void moveToTrash(@NotNull File file) throws OperationException {
        try {
            Trash.moveToTrash(new File[]{file});
        } catch (IOException e) {
            throw new OperationException("Could not move '" + file.getAbsolutePath() + "' to trash.");
        }
    }
}
