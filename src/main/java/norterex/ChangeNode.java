package norterex;

/**
 * A side node that links to the shared output node.
 */
public final class ChangeNode extends MergeDiffNode {
    private MergeNode node;

    public ChangeNode(MergeDiffSide owner, DiffStatus state) {
        super(owner, state);
    }

    public MergeNode getNode() {
        return node;
    }

    public void setNode(MergeNode node) {
        this.node = node;
    }
}
