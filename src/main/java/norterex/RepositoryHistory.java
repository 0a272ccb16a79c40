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
}
