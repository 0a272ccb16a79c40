package norterex;

/**
 * A side node that links to the shared output node.
 */
public final class ChangeNode extends DiffNode {
    private MergeNode node;

    public ChangeNode(DiffNodeList owner, DiffNodeState state) {
        super(owner, state);
    }

    public MergeNode getNode() {
        return node;
    }

    public void setNode(MergeNode node) {
        this.node = node;
    }
}
