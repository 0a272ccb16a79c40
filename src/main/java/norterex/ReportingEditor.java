package norterex;

import java.util.Collection;

/**
 * A PathEditor configured through setters before the edit runs; the commit key it exposes is its
 * result.
 */
public interface ReportingEditor extends PathEditor {

    void setCommit(CommitInfo commit);

    ObjectKey getCommitKey();

    void setMerger(ListMerger m);

    ListMerger getMerger();

    void setFinished(boolean b);

    void setPaths(Collection paths);

    void setRevision(long rev);

    void setFilter(Layout2 layout);

    void setFetchFilter(FetchFilter filter);

    void setUpdater(TreeUpdater2 updater);

    void setChangeFilter(ChangeFilter filter);

    void setCommitMapper(CommitMapper mapper);

}
