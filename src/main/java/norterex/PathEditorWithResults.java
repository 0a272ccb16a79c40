package norterex;

import java.util.List;

/**
 * A PathEditor that also exposes the commit and target keys and a list of results after the edit.
 */
public interface PathEditorWithResults extends PathEditor {

    void setCommit(CommitInfo commit);

    ObjectKey getCommitKey();

    ObjectKey getTargetKey();

    List getResults();

    /**
     * The id of the commit being written; null until the edit has produced one.
     */
    ObjectKey getCurrent();

    /**
     * The id of the commit the edit started from.
     */
    ObjectKey getBase();

    /**
     * The parent ids collected while the edit ran.
     */
    List getCollected();

    /**
     * The revision the edit writes; the branch and copy callbacks read it.
     */
    default void setRevisionInfo(CommitInfo revisionInfo) {
        setCommit(revisionInfo);
    }

}
