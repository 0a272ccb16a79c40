package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.hg.core.HgStatus;

/**
 * A file or directory of a Mercurial working tree as the repository tree of the Hg window shows
 * it: its path below the working tree's root and the status hg reported for it, if it changed.
 */
class HgTreeEntry implements TreeEntry {
    @NotNull
    private final HgRepositoryRoot root;
    @NotNull
    private final VfsPath path;
    private final boolean directory;
    /** The kind of change hg reported, or null for an unchanged path. */
    @Nullable
    private final Object status;

    HgTreeEntry(@NotNull HgRepositoryRoot root, @NotNull VfsPath path, boolean directory, @Nullable Object status) {
        if (root == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (path == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        this.root = root;
        this.path = path;
        this.directory = directory;
        this.status = status;
    }

    @NotNull
    public final HgRepositoryRoot getRoot() {
        return root;
    }

    @NotNull
    public final VfsPath getVfsPath() {
        return path;
    }

    /**
     * The kind of change hg reported for the path, or null when it is unchanged.
     */
    @Nullable
    public final Object getChange() {
        return status;
    }

    public String getPath() {
        return path.getPath();
    }

    public String getName() {
        // The root path has no last segment, so it takes the name of the working tree's root.
        return path.isRoot() ? root.getName() : PathUtil.lastSegment(getPath());
    }

    /**
     * The name followed by the kind of change, for a changed path.
     */
    public String getLabel() {
        // The status's string form, lower-cased: an enum constant Added on a.txt gives "a.txt
        // added".
        return status == null ? getName() : getName() + " " + String.valueOf(status).toLowerCase();
    }

    public final boolean isFile() {
        return !directory;
    }

    public final boolean isDirectory() {
        return directory;
    }

    /**
     * Unchanged paths are plain and ignored ones ignored; any other change shows as modified.
     */
    public EntryType getType() {
        if (status == null) {
            return EntryType.PLAIN;
        }
        // Compared by identity with the enum constant; a status of any other type or kind counts
        // as modified.
        return status == HgStatus.Kind.Ignored ? EntryType.IGNORED : EntryType.MODIFIED;
    }

    @NotNull
    public final RepositoryFile getRef(boolean resolve) {
        // The resolve flag is not used; a new reference is built on every call.
        return new RepositoryFile(root, path);
    }

    /**
     * A Mercurial path is not replayed into a Subversion editor.
     */
    public void replayEntry(PathEditor editor, long revision) {
        throw new IllegalStateException("The Mercurial entry " + getPath() + " has no Subversion revision to replay");
    }

    public void closeEntry(PathEditor editor) {
        // Like replayEntry, closing is refused for every Mercurial path.
        throw new IllegalStateException("The Mercurial entry " + getPath() + " has no Subversion revision to replay");
    }

    public void closeEntryWithChecksum(PathEditor editor, String checksum) {
        // Refused whatever the checksum, as for closeEntry.
        throw new IllegalStateException("The Mercurial entry " + getPath() + " has no Subversion revision to replay");
    }

    public int compareTo(Object other) {
        // Orders by path string, case-sensitively; an argument that is not a TreeEntry throws
        // ClassCastException.
        return getPath().compareTo(((TreeEntry) other).getPath());
    }

    @Override
    public String toString() {
        return root.getDirectory() + ":" + path;
    }
}
