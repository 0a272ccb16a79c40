package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Handles creating the model nodes.
 */
public final class NodeFactory extends TreeNodeFactoryBase implements RefViewFilter {
    /**
     * Wraps toSelectable and throws if it yields null, keeping the NotNull contract.
     */
    @NotNull
    protected Anchor convert(TimedRefNode node) {
        Anchor result = toSelectable(node);
        if(result == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return result;
    }

    @Override
    protected Anchor createRefNode(RefTreeGroup selection) {
        if (selection instanceof RemoteGroupNode) {
            RemoteRefNode remoteRefNode = new RemoteRefNode(((RemoteGroupNode)selection).
                    getRefValue().getName());
            if (remoteRefNode != null) {
                return remoteRefNode;
            }
        } else {
            Guard.require(selection instanceof TrackedRefInfo);
            TrackedRefInfo trackedRefNode = (TrackedRefInfo) selection;
            String identifier = trackedRefNode.getName();
            // These use reference comparison with ==, so they match only when the name is the same
            // String instance as the literal.
            if (identifier == "HEAD") {
                RefCategory specialRefNode = RefCategory.HEAD;
                if (specialRefNode != null) {
                    return specialRefNode;
                }
            } else if (identifier == "Local Branches") {
                RefCategory localBranches = RefCategory.LOCAL_BRANCHES;
                if (localBranches != null) {
                    return localBranches;
                }
            } else if ((trackedRefNode).getName() == "Other Refs") {
                RefCategory otherRefs = RefCategory.OTHER_REFS;
                if (otherRefs != null) {
                    return otherRefs;
                }
            } else if ((trackedRefNode).getName() == "Lost Heads") {
                RefCategory lostHeads = RefCategory.LOST_HEADS;
                if (lostHeads != null) {
                    return lostHeads;
                }
            } else if (identifier == "Stashes") {
                RefCategory stashes = RefCategory.STASHES;
                if (stashes != null) {
                    return stashes;
                }
            } else if ((trackedRefNode).getName() == "Tags") {
                RefCategory tags = RefCategory.LOCAL_TAGS;
                if (tags != null) {
                    return tags;
                }
            } else {
                // Any other tracked name fails the check.
                throw new CheckFailedException();
            }
        }
        throw new IllegalStateException("@NotNull method must not return null");
    }

    @Override
    protected Anchor createNode(SortedListEntry nodeBase) {
        return convert((TimedRefNode) nodeBase);
    }

    /**
     * Branch items map to ref nodes and remote branch items to commit nodes; any other type fails
     * the check.
     */
    public static Anchor toSelectable(TimedRefNode node) {
        if (node instanceof BranchItem) {
            return LocalRefNode.forRef(((BranchItem) node).getBranchRef());
        } else if (node instanceof RemoteBranchItem) {
            RemoteBranchItem item = (RemoteBranchItem) node;
            CommitDetails source = item.getSource();
            return new RemoteCommitNode(source.getId(), ((RemoteBranchItem) node).getSource().getParent());
        }
        throw new CheckFailedException();
    }
}
