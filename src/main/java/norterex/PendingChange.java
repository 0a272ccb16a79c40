package norterex;

/**
 * One pending event: the latest node for a path, and whether its children changed.
 */
class PendingChange {
    final ModelNode node;
    final boolean changed;

    PendingChange(ModelNode node, boolean changed) {
        this.node = node;
        this.changed = changed;
    }
}
