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

}
