package norterex;

import java.util.List;

public interface RepositoryHistory
{
    public long getHeadRevisionNumber();

    public long getLatestRevisionNumber();

    public ObjectKey getHeadRevision();

    public ObjectKey getRevision(long svnRevision);

    public ObjectKey getRevisionAfter(long afterSvnRevision, long svnRevision);

    public ObjectKey getRevisionBefore(long beforeSvnRevision, long svnRevision);

    long findNearestRevision(long afterSvnRevision, long svnRevision);

    boolean hasRevision(ObjectKey merge, long svnRevision);

    /**
     * Sorted ascending, as required by MergeInfoResolver.coalesceMergeRanges.
     */
    long[] getMergedRevisions();

    List listRevisions(long startRevision, long endRevision);

    void refresh();

    /**
     * The commit of the branch as of the revision, as getRevision gives it.
     */
    default ObjectKey getIdForRevision(long svnRevision) {
        return getRevision(svnRevision);
    }

    /**
     * The commit of the branch as of the revision; revisions recorded since the history was read
     * are read first when the revision lies beyond the latest known one. Null when nothing is
     * fetched for the branch up to the revision.
     */
    default ObjectKey ensureFetchedUpTo(long svnRevision) {
        if (getLatestRevisionNumber() < svnRevision) {
            refresh();
        }
        return getRevision(svnRevision);
    }
}
