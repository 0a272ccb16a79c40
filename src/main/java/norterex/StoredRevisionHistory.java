package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.jetbrains.annotations.Nullable;

/**
 * The SVN history of one ref as the revision map of the repository stores it: the fetched SVN
 * revisions of the branch, each with the commit it was fetched into. A branch at some revision is
 * the commit of the newest recorded revision at or below it, since revisions that don't touch the
 * branch are not recorded. The map is read once and again on refresh.
 */
public final class StoredRevisionHistory implements RepositoryHistory {
    private final GitSvnRepository repository;
    @Nullable
    private final String uuid;
    private final String refName;
    /**
     * Revision number to commit, in ascending revision order.
     */
    private TreeMap revisions;

    public StoredRevisionHistory(GitSvnRepository repository, @Nullable String uuid, String refName) {
        this.repository = repository;
        this.uuid = uuid;
        this.refName = refName;
    }

    /**
     * The highest revision recorded for the commit that the ref points at now, or -1 when the ref
     * is missing or its commit was not fetched from SVN.
     */
    public long getHeadRevisionNumber() {
        ObjectKey head = getHeadRevision();
        if (head == null) {
            return -1;
        }
        long result = -1;
        // Entries come in ascending order and every match overwrites result, so the highest
        // revision of the head commit wins; e.g. {5: A, 7: B, 9: B} with head B gives 9. The whole
        // map is scanned.
        for (Iterator it = getRevisions().entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            if (head.equals(entry.getValue())) {
                result = ((Long) entry.getKey()).longValue();
            }
        }
        return result;
    }

    /**
     * The highest recorded revision, or -1 when nothing was fetched.
     */
    public long getLatestRevisionNumber() {
        TreeMap map = getRevisions();
        return map.isEmpty() ? -1 : ((Long) map.lastKey()).longValue();
    }

    /**
     * The commit the ref points at now, or null when there is no such ref.
     */
    public ObjectKey getHeadRevision() {
        return repository.resolveRef(RefName.ofFullName(refName));
    }

    /**
     * The commit of the branch at the revision, or null when the branch did not exist yet.
     */
    public ObjectKey getRevision(long svnRevision) {
        // floorEntry picks the newest recorded revision at or below; e.g. with 10 and 15 recorded,
        // 12 gives the commit of 10 and 9 gives null.
        Map.Entry entry = getRevisions().floorEntry(Long.valueOf(svnRevision));
        return entry == null ? null : (ObjectKey) entry.getValue();
    }

    /**
     * The commit of the oldest recorded revision from afterSvnRevision up to svnRevision, both
     * included, or null when none lies between them.
     */
    public ObjectKey getRevisionAfter(long afterSvnRevision, long svnRevision) {
        SortedMap range = between(afterSvnRevision, svnRevision);
        return range.isEmpty() ? null : (ObjectKey) range.get(range.firstKey());
    }

    /**
     * The commit of the newest recorded revision from svnRevision up to beforeSvnRevision, both
     * included, or null when none lies between them.
     */
    public ObjectKey getRevisionBefore(long beforeSvnRevision, long svnRevision) {
        // between takes the lower bound first, so svnRevision is the low end here although it is
        // the second parameter.
        SortedMap range = between(svnRevision, beforeSvnRevision);
        return range.isEmpty() ? null : (ObjectKey) range.get(range.lastKey());
    }

    /**
     * The newest recorded revision at or below afterSvnRevision and not below svnRevision, or -1
     * when none lies between them.
     */
    public long findNearestRevision(long afterSvnRevision, long svnRevision) {
        // E.g. with 10, 15 and 20 recorded, findNearestRevision(18, 12) gives 15.
        SortedMap range = between(svnRevision, afterSvnRevision);
        return range.isEmpty() ? -1 : ((Long) range.lastKey()).longValue();
    }

    /**
     * Whether the commit was fetched from exactly this revision.
     */
    /**
     * Records the commit as the branch's commit of the revision, as a fetch does once it has
     * written it; tells whether the revision was recorded with that commit already.
     */
    public boolean hasRevision(ObjectKey merge, long svnRevision) {
        Object commit = getRevisions().get(Long.valueOf(svnRevision));
        if (commit != null && commit.equals(merge)) {
            return true;
        }
        // Without a uuid nothing is recorded and the call only answers. After recording, refresh
        // drops the cached map so the next request reads it again.
        if (uuid != null) {
            repository.getStatusCache().putRevision(new RepositoryId(uuid), refName, svnRevision, merge);
            refresh();
        }
        return false;
    }

    /**
     * Ascending, as the TreeMap keeps its keys.
     */
    public long[] getMergedRevisions() {
        TreeMap map = getRevisions();
        long[] result = new long[map.size()];
        int i = 0;
        for (Iterator it = map.keySet().iterator(); it.hasNext(); ) {
            result[i++] = ((Long) it.next()).longValue();
        }
        return result;
    }

    /**
     * The commits of the recorded revisions from startRevision to endRevision, both included,
     * oldest first.
     */
    public List listRevisions(long startRevision, long endRevision) {
        // Copied, since subMap is a view of the cached map; removing from the list must not change
        // it.
        return new ArrayList(between(startRevision, endRevision).values());
    }

    /**
     * Reads the revision map again on the next request, so revisions fetched since show up.
     */
    public synchronized void refresh() {
        revisions = null;
    }

    private SortedMap between(long low, long high) {
        // subMap throws IllegalArgumentException when low is above high, so a reversed range gives
        // an empty map instead.
        if (low > high) {
            return new TreeMap();
        }
        return getRevisions().subMap(Long.valueOf(low), true, Long.valueOf(high), true);
    }

    /**
     * A built map is never changed, only replaced through refresh, so a map a caller got earlier
     * stays as it was while iterated outside the lock.
     */
    private synchronized TreeMap getRevisions() {
        if (revisions == null) {
            revisions = readRevisions();
        }
        return revisions;
    }

    /**
     * Reads the records of the map file, revision and commit each; records of empty revisions are
     * left out.
     */
    private TreeMap readRevisions() {
        TreeMap result = new TreeMap();
        RepositoryLayout layout = repository.getRepositoryLocation();
        File file = uuid != null ? layout.getRevMapFile(refName, uuid) : layout.findRevMapFile(refName);
        // A missing file gives an empty map, which is cached like any other until refresh.
        if (file == null || !file.isFile()) {
            return result;
        }
        RecordFile records = new RecordFile(file);
        // The file is closed even when a read fails; the exception then reaches the caller and no
        // map is cached.
        try {
            long count = records.getCount();
            records.seekRecord(0);
            for (long i = 0; i < count; i++) {
                long revision = records.readInt();
                ObjectKey commit = records.readId();
                // git-svn records an empty revision with the all-zero id.
                if (commit != null && !commit.equals(ObjectKey.zero())) {
                    result.put(Long.valueOf(revision), commit);
                }
            }
        } finally {
            records.close();
        }
        return result;
    }
}
