package norterex;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The options under which Git runs for one configured executable; one shared instance per
 * executable, so repositories opened with the same Git share it.
 */
public final class Options implements CommandOptions {

    /**
     * Guarded by the synchronized get. Entries are never removed, so one instance lives per
     * executable for the process. The null key stands for "none configured".
     */
    private static final Map<File, Options> INSTANCES = new HashMap<File, Options>();

    @Nullable
    private final File gitExecutable;

    private Options(@Nullable File gitExecutable) {
        this.gitExecutable = gitExecutable;
    }

    /**
     * @param gitExecutable the configured Git executable, or null when none is configured
     */
    @NotNull
    public static synchronized Options get(@Nullable File gitExecutable) {
        // File keys compare by path text, so two spellings of the same executable get separate
        // instances.
        Options options = INSTANCES.get(gitExecutable);
        if (options == null) {
            options = new Options(gitExecutable);
            INSTANCES.put(gitExecutable, options);
        }
        return options;
    }

    @Nullable
    public File getGitExecutable() {
        return gitExecutable;
    }

    @Override
    public String toString() {
        return "Options[" + gitExecutable + "]";
    }
}
