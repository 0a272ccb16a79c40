package norterex;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Gathers the changed paths of several commits as long as no path of one touches a path of
 * another.
 */
public class PathChangeSet {
    private final Map entries = new HashMap();
    /**
     * Raw copy sources, hidden ones included, so that conflict checks see every source.
     */
    private final Set copiedPaths;
    private long maxRevision;

    public PathChangeSet() {
        // -1 means no commit has been merged yet.
        this.maxRevision = -1L;
        this.copiedPaths = new HashSet();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        Iterator iterator = this.entries.entrySet().iterator();

        while(iterator.hasNext()) {
            Entry entry;
            ChangedPath value = (ChangedPath)(entry = (Entry)iterator.next()).getValue();
            builder.append(value.getKind());
            builder.append(' ');
            builder.append(value.getPath());
            if(value.isCopied()) {
                builder.append(" (from ");
                builder.append(value.getCopyFromPath());
                builder.append(':');
                builder.append(value.getCopyFromRevision());
                builder.append(')');
            }

            builder.append('\n');
        }

        return builder.toString();
    }

    public long getMaxRevision() {
        return this.maxRevision;
    }

    public Set getPaths() {
        return this.entries.keySet();
    }

    public boolean isEmpty() {
        return this.entries.size() == 0;
    }

    public ChangedPath getEntry(String path) {
        return (ChangedPath)this.entries.get(path);
    }

    /**
     * Merges all or nothing: on conflict nothing is added and false is returned.
     */
    public boolean merge(CommitInfo commit) {
        if(!this.conflictsWith(commit)) {
            this.mergeFrom(commit);
            return true;
        } else {
            return false;
        }
    }

    public void addEntry(ChangedPath entry) {
        // A later entry for the same path replaces the earlier one.
        this.entries.put(entry.getPath(), entry);
        if(entry.hasCopyFrom()) {
            this.copiedPaths.add(entry.getRawCopyFromPath());
        }

    }

    // A commit conflicts when any of its paths or copy sources overlaps a path or copy source already collected.
    private boolean conflictsWith(CommitInfo commit) {
        PathChangeSet other = commit.getTree();
        Set ownPaths = this.entries.keySet();
        Iterator pathIterator = other.getPaths().iterator();

        while(pathIterator.hasNext()) {
            Iterator iterator;
            String path;
            // Each path, and its copy source if any, is checked against both own paths and own
            // copy sources.
            ChangedPath entry = other.getEntry(path = (String)pathIterator.next());
            iterator = ownPaths.iterator();
            while(iterator.hasNext()) {
                if(PathUtil.overlaps(path, (String)iterator.next())) {
                    return true;
                }
            }

            iterator = this.copiedPaths.iterator();
            while(iterator.hasNext()) {
                if(PathUtil.overlaps(path, (String)iterator.next())) {
                    return true;
                }
            }

            if((path = entry.getRawCopyFromPath()) != null) {
                iterator = ownPaths.iterator();
                while(iterator.hasNext()) {
                    if(PathUtil.overlaps(path, (String)iterator.next())) {
                        return true;
                    }
                }

                iterator = this.copiedPaths.iterator();
                while(iterator.hasNext()) {
                    if(PathUtil.overlaps(path, (String)iterator.next())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    private void mergeFrom(CommitInfo commit) {
        PathChangeSet other = commit.getTree();
        Iterator iterator = other.getPaths().iterator();

        while(iterator.hasNext()) {
            String path;
            ChangedPath entry = other.getEntry(path = (String)iterator.next());
            this.addEntry(entry);
        }

        // Kept as the largest revision merged, so merge order does not change it.
        this.updateMaxRevision(commit.getRevision());
    }

    private void updateMaxRevision(long revision) {
        if(revision > this.maxRevision) {
            this.maxRevision = revision;
        }

    }
}
