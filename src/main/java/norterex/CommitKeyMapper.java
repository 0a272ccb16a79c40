package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Gives the table a commit key for each node; nodes without commit data give null.
 */
class CommitKeyMapper implements ValueMapper {
    final CommitChooserDialog dialog;

    CommitKeyMapper(CommitChooserDialog dialog) {
        this.dialog = dialog;
    }

    public CommitDetails toKey(@NotNull CommitNode commitNode) {
        LogEntry commit = commitNode.commit();
        return commit != null ? commit.getKey() : null;
    }

    public Object map(Object item) {
        return this.toKey((CommitNode)item);
    }
}
