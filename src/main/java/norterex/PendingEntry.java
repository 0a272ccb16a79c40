package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * A deferred add or open of one file or directory, replayed later through a PathEditor. Equality,
 * hash and ordering all use the path alone.
 */
class PendingEntry implements TreeEntry {

    private final String path;
    private boolean isFileFlag;
    private final boolean isAdd;
    private final String copyFromPath;
    private final long copyFromRevision;

    PendingEntry(String path, boolean isFile, boolean isAdd, String copyFromPath, long copyFromRevision) {
        this.path = path;
        this.isFileFlag = isFile;
        this.isAdd = isAdd;
        this.copyFromPath = copyFromPath;
        this.copyFromRevision = copyFromRevision;
    }

    public String getPath() {
        return this.path;
    }

    public boolean isFile() {
        return this.isFileFlag;
    }

    public boolean isDirectory() {
        return !this.isFileFlag;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PendingEntry that = (PendingEntry) o;
        if (!path.equals(that.path)) return false;
        return true;
    }

    @Override
    public String toString() {
        return (isAdd ? "add" : "open") + (isFileFlag ? " file " : " dir ") + path;
    }

    @Override
    public int hashCode() {
        return this.path.hashCode();
    }

    /**
     * For an open, the caller supplies the base revision; the copy source is used only for adds.
     */
    public void replayEntry(PathEditor editor, long baseRevisionNumber) {
        if (this.isFileFlag) {
            if (this.isAdd) {
                editor.addFile(this.path, this.copyFromPath, this.copyFromRevision);
            } else {
                editor.openFile(this.path, baseRevisionNumber);
            }
        } else {
            if (this.isAdd) {
                editor.addDir(this.path, this.copyFromPath, this.copyFromRevision);
            } else {
                editor.openDir(this.path, baseRevisionNumber);
            }
        }
    }

    /**
     * Does nothing, so the closeEntry calls after a replay send nothing; the close comes from
     * closeEntryWithChecksum.
     */
    public void closeEntry(PathEditor editor) {
    }

    public void closeEntryWithChecksum(PathEditor editor, String checksum) throws WrappedException {
        if (this.isFileFlag) {
            editor.closeFile(this.path, checksum);
        } else {
            editor.closeDir();
        }
    }

    public int comparePath(@Nullable TreeEntry other) {
        // Any entry sorts after null.
        if (other == null) {
            return 1;
        }
        return this.path.compareTo(other.getPath());
    }

    public int compareTo(Object o) {
        return comparePath((TreeEntry) o);
    }
}
