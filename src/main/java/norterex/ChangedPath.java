package norterex;

/**
 * One changed path of an SVN revision; kind is 'A', 'M', 'R' or 'D'.
 */
public class ChangedPath implements TreeEntry {
    private final String path;
    private final long revision;
    private final char kind;
    private boolean file;
    private boolean pending;
    private boolean hidden;
    private String copyFromPath;
    private long copyFromRevision;

    public ChangedPath(String path, long revision, char kind, boolean file) {
        this.path = path;
        this.revision = revision;
        this.kind = kind;
        this.file = file;
        // pending starts true, so isFile and isDirectory report the entry's kind.
        this.pending = true;
        this.hidden = false;
    }

    public ChangedPath(String path, long revision, String copyFromPath, long copyFromRevision, char kind, boolean file) {
        this(path, revision, kind, file);
        this.copyFromPath = copyFromPath;
        this.copyFromRevision = copyFromRevision;
        this.hidden = false;
    }

    public String getPath() {
        return this.path;
    }

    public String getCopyFromPath() {
        // Hiding masks the copy source: null here and -1 for the revision, while
        // getRawCopyFromPath still shows it.
        return this.hidden?null:this.copyFromPath;
    }

    public long getCopyFromRevision() {
        return this.hidden?-1L:this.copyFromRevision;
    }

    public String getRawCopyFromPath() {
        return this.copyFromPath;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * Replays this change into the editor; each non-deleted entry must later be closed with
     * closeEntryWithChecksum.
     */
    public void replayEntry(PathEditor editor, long baseRevision) {
        if(this.isDeleted()) {
            editor.deleteEntry(this.path, baseRevision);
        } else if(this.file) {
            if(!this.isAdded() && !this.isReplaced()) {
                LogHolder.getLogger().trace("(GsForceVisitEditor): openFile " + this.path);
                editor.openFile(this.path, baseRevision);
            } else {
                // A replaced entry is deleted first and then added again.
                if(this.isReplaced()) {
                    LogHolder.getLogger().trace("(GsForceVisitEditor): deleteEntry " + this.path);
                    editor.deleteEntry(this.path, baseRevision);
                }

                LogHolder.getLogger().trace("(GsForceVisitEditor): addFile " + this.path + " copyFromPath = " + this.copyFromPath + " copyFromRevision = " + this.copyFromRevision);
                // Uses the raw copy source, so hidden entries are still added as copies.
                editor.addFile(this.path, this.copyFromPath, this.copyFromRevision);
            }
        } else if(!this.isAdded() && !this.isReplaced()) {
            LogHolder.getLogger().trace("(GsForceVisitEditor): openDir " + this.path);
            editor.openDir(this.path, baseRevision);
        } else {
            // Directories follow the same replace-then-add order as files.
            if(this.isReplaced()) {
                LogHolder.getLogger().trace("(GsForceVisitEditor): deleteEntry " + this.path);
                editor.deleteEntry(this.path, baseRevision);
            }

            LogHolder.getLogger().trace("(GsForceVisitEditor): addDir " + this.path + " copyFromPath = " + this.copyFromPath + " copyFromRevision = " + this.copyFromRevision);
            editor.addDir(this.path, this.copyFromPath, this.copyFromRevision);
        }

    }

    public void closeEntry(PathEditor editor) {
    }

    public void closeEntryWithChecksum(PathEditor editor, String checksum) throws WrappedException {
        // Deleted entries are never opened, so they are not closed either.
        if(!this.isDeleted()) {
            if(this.file) {
                LogHolder.getLogger().trace("(GsForceVisitEditor): closeFile " + this.path);
                editor.closeFile(this.path, checksum);
            } else {
                LogHolder.getLogger().trace("(GsForceVisitEditor): closeDir " + this.path);
                // closeDir takes no path, so directories must be closed in reverse order of
                // opening.
                editor.closeDir();
            }
        }

    }

    public boolean isAdded() {
        return this.kind == 'A';
    }

    public boolean isFile() {
        // Both flags are needed: an entry that is not pending is reported as neither file nor
        // directory.
        return this.pending && this.file;
    }

    public boolean isDirectory() {
        return this.pending && !this.file;
    }

    public int compareEntries(TreeEntry other) {
        // A null entry sorts first; other entries sort by plain string order of their paths.
        return other == null?1:this.path.compareTo(other.getPath());
    }

    public long getRevision() {
        return this.revision;
    }

    public char getKind() {
        return this.kind;
    }

    public boolean isModified() {
        return this.kind == 'M';
    }

    public boolean isReplaced() {
        return this.kind == 'R';
    }

    public boolean isDeleted() {
        return this.kind == 'D';
    }

    public boolean isCopied() {
        return this.copyFromPath != null && !this.hidden;
    }

    public boolean hasCopyFrom() {
        return this.copyFromPath != null;
    }

    public int compareTo(Object other) {
        return this.compareEntries((TreeEntry)other);
    }
}
