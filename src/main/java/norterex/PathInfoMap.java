package norterex;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Read-only view of per-path info gathered by one import pass. Lookups on an unknown path return
 * null or false rather than throwing.
 */
public class PathInfoMap {
    private final Map entries;

    public static PathInfoMap empty() {
        return new PathInfoMap(new HashMap());
    }

    /**
     * Imports all refs, including HEAD, limited to the given type, and records one entry per path.
     * A later commit for the same path replaces the earlier entry.
     */
    public static PathInfoMap build(GitSvnRepository repo, RepositoryType type, OperationProgressListener listener) throws VcsException {
        Map entries = new HashMap();
        SvnRemoteImporter importer = new SvnRemoteImporter(repo);
        importer.setImportHeadRef(true);
        importer.setRemoteFilter(type);
        importer.setCommitConsumer(new PathInfoRecorder(repo, entries));
        importer.importAllRefs(listener);
        return new PathInfoMap(entries);
    }

    private PathInfoMap(Map entries) {
        this.entries = entries;
    }

    /**
     * Returns a copy, so callers may modify it. HEAD is left out unless head is true.
     */
    public Set keys(boolean head) {
        Set keys = new HashSet(this.entries.keySet());
        if (!head) keys.remove(RefName.HEAD);
        return keys;
    }

    public RefName getTarget(RefName path) {
        PathInfo pi = (PathInfo)this.entries.get(path);
        return (pi != null) ? pi.target : null;
    }

    public RepositoryType getType(RefName path) {
        PathInfo pi = (PathInfo)this.entries.get(path);
        return (pi != null) ? pi.format : null;
    }

    public boolean isFixed(RefName path) {
        PathInfo pi = (PathInfo)this.entries.get(path);
        return (pi != null && pi.fixed);
    }

    public boolean isWritable(RefName path) {
        PathInfo pi = (PathInfo)this.entries.get(path);
        return (pi != null && pi.writable);
    }

    public boolean isHidden(RefName path) {
        PathInfo pi = (PathInfo)this.entries.get(path);
        return (pi != null && pi.hidden);
    }

    public Long getLength(RefName path) {
        PathInfo pi = (PathInfo)this.entries.get(path);
        return (pi != null) ? pi.length : null;
    }
}
