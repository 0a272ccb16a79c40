package norterex;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Opens conflicted files of Git repositories in the merge tool that Git is configured with (git
 * mergetool), in the root of the file's repository. A tool opened from the UI runs in the
 * background and a failure is shown in the context.
 */
final class GitToolLauncher implements FileOpener, RefHandler {
    /** The Git executable, or null for the one found on the path. */
    @Nullable
    private final File gitExe;
    @NotNull
    private final Context context;

    GitToolLauncher(@Nullable File gitExe, @NotNull Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        this.gitExe = gitExe;
        this.context = context;
    }

    public void open(@NotNull RepositoryRef file) {
        // The merge tool stays open until the user closes it, so it runs on its own thread; a
        // failure comes back later through the context.
        runInBackground(file, mergeArguments(), "Conflict Solver");
    }

    /**
     * Runs the merge tool on the item and waits for it; there is nothing to do afterwards.
     */
    @Nullable
    public InitListener open(@NotNull ProjectLocation item, @NotNull Context context) throws OperationException {
        // Unlike the first open, this one blocks the calling thread until git exits.
        String failure = run(item, mergeArguments());
        // The failure text is git's combined output (or the reason it could not start) and becomes
        // the exception's detail.
        if (failure != null) {
            throw new OperationException("The merge tool could not be run for '" + item.getPath() + "'.", failure);
        }
        // Nothing is left to run after the tool exits, so there is no listener.
        return null;
    }

    @NotNull
    private static List<String> mergeArguments() {
        List<String> arguments = new ArrayList<String>();
        arguments.add("mergetool");
        // The process's input is never written, so a prompt before each file would leave git
        // waiting forever.
        arguments.add("--no-prompt");
        return arguments;
    }

    private void runInBackground(@NotNull final ProjectLocation file, @NotNull final List<String> arguments,
                                 @NotNull final String title) {
        List<String> withPath = new ArrayList<String>(arguments);
        // After "--", git takes the next argument as a path even when it starts with "-".
        withPath.add("--");
        // The root has no relative path, so "." names the whole working tree.
        withPath.add(file.getPath().isRoot() ? "." : file.getPath().getRelativePath());
        runInBackground(file.getProjectContext().getRootDirectory(), withPath, title, String.valueOf(file.getPath()));
    }

    private void runInBackground(@NotNull final File directory, @NotNull final List<String> arguments,
                                 @NotNull final String title, @NotNull final String what) {
        // Thread name: "git mergetool".
        Thread thread = new Thread(new Runnable() {
            public void run() {
                final String failure = GitToolLauncher.this.run(directory, arguments);
                if (failure != null) {
                    // The error dialog is built on the UI thread, never on this worker thread.
                    Fonts.invokeLater(new Runnable() {
                        public void run() {
                            ConflictChecker.showError(title, "The tool could not be run for '" + what + "'.",
                                    failure, false, context);
                        }
                    });
                }
            }
        }, "git " + arguments.get(0));
        // A daemon thread does not keep the application alive while a merge tool is still open.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Runs git with the arguments on the file's path in the root of its repository; returns the
     * output of a failed run, or null.
     */
    @Nullable
    private String run(@NotNull ProjectLocation file, @NotNull List<String> arguments) {
        List<String> withPath = new ArrayList<String>(arguments);
        withPath.add("--");
        withPath.add(file.getPath().isRoot() ? "." : file.getPath().getRelativePath());
        return run(file.getProjectContext().getRootDirectory(), withPath);
    }

    /**
     * Runs git with the arguments in the directory; returns the output of a failed run, or null.
     */
    @Nullable
    private String run(@NotNull File directory, @NotNull List<String> arguments) {
        List<String> command = new ArrayList<String>();
        // Without a configured executable, the system looks "git" up on the PATH.
        command.add(gitExe != null ? gitExe.getPath() : "git");
        command.addAll(arguments);
        // Merging stderr into stdout means one reader drains both streams and the returned text
        // holds git's error messages too.
        ProcessBuilder builder = new ProcessBuilder(command)
                .directory(directory).redirectErrorStream(true);
        try {
            Process process = builder.start();
            StringBuilder output = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            try {
                // Reading all output before waitFor keeps git from blocking on a full pipe, which
                // would hang the wait.
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    output.append(line).append('\n');
                }
            } finally {
                reader.close();
            }
            // Exit code 0 gives null; any other code gives everything git printed.
            return process.waitFor() == 0 ? null : output.toString();
        } catch (IOException e) {
            // The process could not be started at all, for example because the executable is
            // missing.
            return "Git could not be run: " + e.getMessage();
        } catch (InterruptedException e) {
            // The interrupt flag is restored so the thread's owner still sees it.
            Thread.currentThread().interrupt();
            return "The tool was interrupted.";
        }
    }
}
