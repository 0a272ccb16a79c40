package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows the changes of the selected files of the revision list: each file is fetched in the
 * selected revision and in its parent, off the SWT thread, and both versions are then handed to
 * the file compare configured for the file's name: the view's compare window for the built-in one.
 */
final class ShowChangesTask extends BackgroundTask {
    private final List changed;
    private final ViewOptions viewOptions;
    private final ProjectContext project;
    private final FileOptions fileOptions;

    public ShowChangesTask(@NotNull List changed, ViewOptions viewOptions, @NotNull ProjectContext project,
                           @NotNull FileOptions fileOptions, @NotNull ShellProvider shellProvider) {
        super(shellProvider);
        // Copied, so selection changes after the task is submitted do not affect it.
        this.changed = new ArrayList(changed);
        this.viewOptions = viewOptions;
        this.project = project;
        this.fileOptions = fileOptions;
    }

    @Nullable
    @Override
    protected InitListener run(@NotNull ProgressReporter progress, @NotNull Cancellable cancellable, @NotNull Context context) throws OperationException {
        final List comparisons = new ArrayList();
        // The request must be closed on every path, as in CheckOutToFileTask.
        LogRequest request = fileOptions.createRequest(project);
        try {
            // If a fetch throws, no comparison opens at all, and the request is still closed.
            for (Iterator it = changed.iterator(); it.hasNext(); ) {
                CommitData entry = (CommitData) it.next();
                // getBase gives the parent revision, getTarget the selected one; a renamed file
                // stands under its old path in the parent.
                File before = ComparisonTask.fetchFileVersion(entry.getBasePath(), TreeSpec.of(entry.getBase()), request);
                // The working path is fetched in the target revision, while the base uses the old
                // path from getBasePath.
                File after = ComparisonTask.fetchFileVersion(entry.getRepo(), TreeSpec.of(entry.getTarget()), request);
                comparisons.add(new Comparison(entry, before, after));
            }
        }
        finally {
            // Closed before the result is returned, so the listener never uses the request; every
            // file has been fetched by then.
            request.close();
        }
        // Comparisons open only in the listener, which runs with the shell context after the
        // background work has finished.
        return new InitListener() {
            public void accept(Context shell) {
                // viewOptions is cast here, so it must be a CompareDispatcher, or a
                // ClassCastException is thrown.
                openAll(comparisons, (CompareDispatcher) viewOptions, shell);
            }
        };
    }

    private static void openAll(List comparisons, CompareDispatcher compare, Context shell) {
        FileComparatorList comparators = new FileComparatorList();
        // Both files are passed in the JVM default encoding, or in UTF-8 when that property is
        // unset.
        String encoding = System.getProperty("file.encoding", "UTF-8");
        // The compare tool runs on its own thread, so the SWT thread does not wait for it.
        ProcessListener starter = task -> new Thread(task, "Show Changes").start();
        for (Iterator it = comparisons.iterator(); it.hasNext(); ) {
            Comparison comparison = (Comparison) it.next();
            String name = comparison.entry.getRepo().getName();
            // The comparator is chosen by file name alone, so files with the same name use the
            // same tool.
            FileComparator comparator = comparators.findComparator(name);
            if (comparator.isBuiltin()) {
                // The built-in entry compares in the program's own compare window.
                compare.openComparison(comparison.before, comparison.after);
                continue;
            }
            // Each window title is the file name followed by its revision in parentheses.
            FileComparator.buildFileCompare(comparator,
                    comparison.before, encoding, name + " (" + comparison.entry.getBase() + ")",
                    comparison.after, encoding, name + " (" + comparison.entry.getTarget() + ")",
                    starter, shell).launch();
        }
    }

    /**
     * Holds one fetched pair, so all fetching finishes before any comparison opens.
     */
    private static final class Comparison {
        final CommitData entry;
        final File before;
        final File after;

        Comparison(CommitData entry, File before, File after) {
            this.entry = entry;
            this.before = before;
            this.after = after;
        }
    }
}
