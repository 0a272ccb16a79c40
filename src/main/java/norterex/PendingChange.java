package norterex;

/**
 * One pending event: the latest node for a path, and whether its children changed.
 */
class PendingChange {
    final DirectoryNode node;
    final boolean changed;

    PendingChange(DirectoryNode node, boolean changed) {
        this.node = node;
        this.changed = changed;
    }
}
