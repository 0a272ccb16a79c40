package norterex;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The branch state of a repository when it was read: whether a branch is checked out or HEAD is
 * detached, and for Mercurial the enabled extensions. A log built under another state is
 * reloaded, so states compare by value.
 */
public final class BranchState {
    @NotNull
    private final HgExtensionSet extensions;
    private final boolean detached;

    private BranchState(@NotNull HgExtensionSet extensions, boolean detached) {
        this.extensions = extensions;
        this.detached = detached;
    }

    /**
     * The state of a Mercurial repository: it is always on a named branch, and its extensions are
     * those its configuration enables.
     */
    @NotNull
    public static BranchState forContext(@NotNull GitDetector detector) {
        if (detector == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // A missing extensions config leaves the set empty rather than failing.
        ExtensionsConfig config = detector.getConfig().getExtensionsConfig();
        Set enabled = new HashSet();
        for (HgExtension extension : (List<HgExtension>) HgExtension.all) {
            if (config != null && config.isEnabled(extension.getName())) {
                enabled.add(extension);
            }
        }
        // A Mercurial state is never detached.
        return new BranchState(new HgExtensionSet(enabled), false);
    }

    /**
     * The state of a repository: a Git repository is detached when it has no current branch.
     */
    @NotNull
    public static BranchState forContext(@NotNull BaseRepository repository) {
        if (repository == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Only a local Git repository can be detached; any other repository counts as on a branch
        // with no extensions.
        boolean detached = repository instanceof LocalGitRepository
            && ((LocalGitRepository) repository).getCurrentBranch() == null;
        return new BranchState(HgExtensionSet.empty(), detached);
    }

    @NotNull
    public HgExtensionSet getExtensions() {
        return extensions;
    }

    public boolean isDetached() {
        return detached;
    }

    public boolean hasBranch() {
        return !detached;
    }

    @Override
    public boolean equals(Object o) {
        // The class is final, so instanceof matches only BranchState itself and equality stays
        // symmetric.
        if (!(o instanceof BranchState)) {
            return false;
        }
        BranchState other = (BranchState) o;
        return detached == other.detached && extensions.equals(other.extensions);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals. Example: extensions hash 7 and detached gives 7 * 31
        // + 1 = 218.
        return extensions.hashCode() * 31 + (detached ? 1 : 0);
    }
}
