package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * A PathEditor configured through setters before the edit runs; the commit key it exposes is its
 * result.
 */
public interface ReportingEditor extends PathEditor {

    void setRevisionInfo(CommitInfo commit);

    ObjectKey getHeadCommit();

    void setParentSelector(ListMerger m);

    ListMerger getParentSelector();

    void setWorkspaceFlag(boolean b);

    void setCachedParents(Collection paths);

    default void setPaths(Collection paths) {
        setCachedParents(paths);
    }

    void setPendingRevision(long rev);

    default void setRevision(long rev) {
        setPendingRevision(rev);
    }

    void setListener(SvnCommitListener layout);

    default void setFilter(SvnCommitListener layout) {
        setListener(layout);
    }

    void setMapper(FetchFilter filter);

    default void setFetchFilter(FetchFilter filter) {
        setMapper(filter);
    }

    default void setListener(@NotNull FetchFilter filter) {
        setMapper(filter);
    }

    void setNextEditor(RefChangeHandler updater);

    default void setNotifier(RefChangeHandler updater) {
        setNextEditor(updater);
    }

    void setCommitPolicy(ChangeFilter filter);

    default void setHandler(@NotNull ChangeFilter filter) {
        setCommitPolicy(filter);
    }

    void setMergeSource(CommitMapper mapper);

    default void setReporter(CommitMapper mapper) {
        setMergeSource(mapper);
    }

}
