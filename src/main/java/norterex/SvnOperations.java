package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Checks and conversions around the Subversion support: URLs of SVN remotes, SVN working copies
 * and the Git version that SVN submodules need.
 */
public final class SvnOperations {
    /**
     * The oldest Git version that SVN submodules are updated with.
     */
    private static final String MINIMAL_GIT_VERSION = "1.7.0";

    private SvnOperations() {
    }

    /**
     * The SVN URL of a remote URL; ssh URLs take the svn+ssh scheme.
     */
    @NotNull
    public static SvnUrl toSvnUrl(@NotNull GitUrl url) {
        String text = url.toString();
        if (text.startsWith("ssh://")) {
            text = "svn+" + text;
        }
        return SvnUrl.parseEncoded(text);
    }

    /**
     * Whether the directory is the root of, or inside, a Subversion working copy: it or one of its
     * ancestors holds a .svn directory.
     */
    public static boolean isSvnWorkingCopy(@Nullable File directory) {
        // Climbs to the top of the path, and null gives false. A relative File stops at its first
        // segment, because getParentFile then returns null.
        for (File dir = directory; dir != null; dir = dir.getParentFile()) {
            if (new File(dir, ".svn").isDirectory()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the Git executable is new enough for SVN submodules; without Git, it is not.
     */
    public static boolean isGitVersionSupported(@Nullable RepositorySettings settings) {
        if (settings == null || settings.getGitExecutable() == null) {
            return false;
        }
        return GitFeatures.forExecutable(settings.getGitExecutable()).isAtLeast(MINIMAL_GIT_VERSION);
    }
}
