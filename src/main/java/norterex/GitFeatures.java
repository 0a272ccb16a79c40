package norterex;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the Git executable that sessions run with can do, judged from the version it reports. The
 * version is asked once per executable.
 */
public final class GitFeatures {
    private static final LogSink LOG = LogManager.getLogSink("norterex.git");
    private static final Pattern VERSION = Pattern.compile("git version (\\d+(\\.\\d+)*)");
    /**
     * Keyed by File equality, so two different paths to one executable are asked separately.
     * Entries are never removed.
     */
    private static final Map<File, GitFeatures> CACHE = new HashMap<File, GitFeatures>();

    @NotNull
    private final File executable;
    @Nullable
    private final String version;

    private GitFeatures(@NotNull File executable, @Nullable String version) {
        this.executable = executable;
        this.version = version;
    }

    @NotNull
    public static GitFeatures forExecutable(@NotNull File executable) {
        // Git runs while the lock is held, so concurrent callers wait instead of starting a second
        // query.
        synchronized (CACHE) {
            GitFeatures features = CACHE.get(executable);
            if (features == null) {
                // A failed query is cached too. A null version stays for this File as long as the
                // class is loaded.
                features = new GitFeatures(executable, readVersion(executable));
                CACHE.put(executable, features);
            }
            return features;
        }
    }

    @NotNull
    public File getExecutable() {
        return executable;
    }

    /**
     * The version number, e.g. "1.8.1.2", or null when the executable did not run as Git.
     */
    @Nullable
    public String getVersion() {
        return version;
    }

    /**
     * The version number for comparisons; "" when unknown, which counts as older than any version.
     */
    @NotNull
    public String getVersionString() {
        return version != null ? version : "";
    }

    /**
     * Whether the version is the given one or newer; an unknown version is never new enough.
     */
    public boolean isAtLeast(@NotNull String minimalVersion) {
        if (version == null) {
            return false;
        }
        String[] have = version.split("\\.");
        String[] need = minimalVersion.split("\\.");
        for (int i = 0; i < Math.max(have.length, need.length); i++) {
            int left = i < have.length ? Integer.parseInt(have[i]) : 0;
            // minimalVersion must be dotted decimal digits, or parseInt throws
            // NumberFormatException.
            int right = i < need.length ? Integer.parseInt(need[i]) : 0;
            if (left != right) {
                return left > right;
            }
        }
        return true;
    }

    @Nullable
    private static String readVersion(@NotNull File executable) {
        try {
            ProcessBuilder builder = new ProcessBuilder(executable.getPath(), "--version");
            builder.redirectErrorStream(true);
            Process process = builder.start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
            String found = null;
            try {
                // Output is read to its end even after a match, so git is not left blocked on a
                // full pipe.
                for (String line; (line = reader.readLine()) != null;) {
                    Matcher matcher = VERSION.matcher(line);
                    if (found == null && matcher.find()) {
                        found = matcher.group(1);
                    }
                }
            } finally {
                reader.close();
            }
            // The exit code is ignored; a matching line alone decides the version.
            process.waitFor();
            return found;
        } catch (IOException e) {
            LOG.debug("could not run " + executable + ": " + e.getMessage());
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }
}
