package norterex;

/**
 * A filter of the paths that an SVN editor skips, with the skip state of the entry being edited:
 * while an entry is skipped, the entries opened inside it are skipped too. The constants are the
 * fetch options that a fetch records in its editor's skip tracker.
 */
public abstract class EditFlag {

    /** Everything is fetched: no path is skipped for it. */
    public static final EditFlag FETCH_ALL = new NamedFlag("fetchAll", false);
    /** Externals are ignored; they are properties, not paths, so no path is skipped for it. */
    public static final EditFlag IGNORE_EXTERNALS = new NamedFlag("ignoreExternals", false);
    /** Directories are fetched recursively: no path is skipped for it. */
    public static final EditFlag RECURSIVE = new NamedFlag("recursive", false);
    /** Git's own metadata is never written from a Subversion tree. */
    public static final EditFlag ALWAYS = new NamedFlag("always", true);
    /** The default options: no path is skipped for them. */
    public static final EditFlag DEFAULT = new NamedFlag("default", false);
    /** The fetch finishes the revision: no path is skipped for it. */
    public static final EditFlag FINISH = new NamedFlag("finish", false);
    /** Strict mode: no path is skipped for it. */
    public static final EditFlag STRICT = new NamedFlag("strict", false);

    /**
     * Number of entries opened inside a skipped entry, the skipped entry itself included.
     */
    private int skipDepth;

    /**
     * A new filter that skips a path when one of the filters added to it does; it starts empty.
     */
    public static EditFlag create() {
        // Starts with no filters, so it skips nothing until filters are added.
        return new CompositeTreeFilter();
    }

    /**
     * Whether the path, relative to the binding, is skipped.
     */
    public abstract boolean accept(SvnBranchBinding binding, String path, boolean isFile);

    /**
     * Whether the path is filtered out: the same as accept.
     */
    public boolean matches(SvnBranchBinding binding, String path, boolean isFile) {
        return accept(binding, path, isFile);
    }

    /**
     * Records that an entry was opened without being forwarded; clearSkip pairs with it.
     */
    public void markSkipped() {
        // Each open inside a skipped entry calls this and each close calls clearSkip, so the depth
        // is back at 0 once the skipped entry closes.
        skipDepth++;
    }

    /**
     * Calls without a matching markSkipped drive the depth below 0, and isActive then stays false
     * until enough marks follow.
     */
    public void clearSkip() {
        skipDepth--;
    }

    /**
     * True while the editor is inside a skipped entry.
     */
    public boolean isActive() {
        return skipDepth > 0;
    }

    private static class NamedFlag extends EditFlag {
        private final String name;
        private final boolean gitMetadata;

        NamedFlag(String name, boolean gitMetadata) {
            this.name = name;
            this.gitMetadata = gitMetadata;
        }

        @Override
        public boolean accept(SvnBranchBinding binding, String path, boolean isFile) {
            // Only ALWAYS filters anything; every other named flag lets all paths through.
            if (!gitMetadata) {
                return false;
            }
            // Matches .git itself, as the first segment, as the last segment or in the middle:
            // .git, a/.git and a/.git/b are skipped, but a/.gitignore is not.
            return path.equals(".git") || path.startsWith(".git/") || path.endsWith("/.git")
                    || path.contains("/.git/");
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
