package norterex;

import java.io.File;

import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

/**
 * Creates a Mercurial repository in a directory, creating the directory first when it is
 * missing, and hands the listener on to run once that is done.
 */
public final class HgInitTask implements BackgroundJob {
    @NotNull
    private final File directory;
    @NotNull
    private final InitListener listener;

    public HgInitTask(@NotNull File directory, @NotNull InitListener listener) {
        // The annotations alone do not reject null, so both arguments are checked here and the
        // message names the parameter by its index.
        if (directory == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        this.directory = directory;
        this.listener = listener;
    }

    public InitListener execute(@NotNull Object target, @NotNull ProgressReporter progress, @NotNull Cancellable cancellable,
                                @NotNull Context context) throws OperationCancelledException {
        // Cancellation is checked only before hg starts. Once the process runs it is not stopped,
        // and a later cancel has no effect.
        if (cancellable.isCancelled()) {
            throw new OperationCancelledException();
        }
        Log.info("Init " + directory);
        // Progress goes from 0 of 1 to 1 of 1 only on success. Any failure leaves it at 0.
        progress.reportProgress(0, 1);
        // An existing directory is reused; otherwise it and any missing parents are created.
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IllegalStateException("Could not create directory '" + directory.getAbsolutePath() + "'.");
        }
        String output;
        int exitCode;
        try {
            ProcessBuilder builder = new ProcessBuilder("hg", "init", directory.getAbsolutePath());
            // Merging stderr into stdout lets one read drain everything, and puts hg's error text
            // into the failure message below.
            builder.redirectErrorStream(true);
            // HGPLAIN=1 makes hg ignore user settings that change its output, such as
            // localisation.
            builder.environment().put("HGPLAIN", "1");
            Process process = builder.start();
            InputStream stream = process.getInputStream();
            // Output is read fully before waitFor, so a full pipe cannot stall hg while this
            // thread waits.
            output = new String(stream.readAllBytes(), "UTF-8").trim();
            exitCode = process.waitFor();
        } catch (IOException e) {
            throw new IllegalStateException("Could not run hg: " + e.getMessage(), e);
        } catch (InterruptedException e) {
            // The interrupt flag is restored so callers still see it. The interrupt is reported as
            // a cancel.
            Thread.currentThread().interrupt();
            throw new OperationCancelledException();
        }
        if (exitCode != 0) {
            throw new IllegalStateException("Could not create a Mercurial repository in '" + directory.getAbsolutePath() + "': " + output);
        }
        progress.reportProgress(1, 1);
        return listener;
    }
}
