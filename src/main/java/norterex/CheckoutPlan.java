package norterex;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What checking out a node of the graph does: switch to the node's local branch; for a remote
 * branch, switch to its local branch of the same name, created when there is none yet; for a
 * node without branches, check out its commit as a detached head, once the user agreed.
 */
final class CheckoutPlan {
    @NotNull
    private final NodeCacheView branch;
    @Nullable
    private final NodeCacheView localBranchToCreate;

    /**
     * Plans are made only through create and detached.
     */
    private CheckoutPlan(@NotNull NodeCacheView branch, @Nullable NodeCacheView localBranchToCreate) {
        this.branch = branch;
        this.localBranchToCreate = localBranchToCreate;
    }

    /**
     * Returns null when there is nothing to do: the node's branch is the current one, or the user
     * declined to detach the head.
     */
    @Nullable
    public static CheckoutPlan create(@NotNull CommitNode node, @NotNull Set refNames, @Nullable NodeCacheView current, @NotNull Context context) {
        NodeCacheView remote = null;
        // The order of the children decides: the first local branch wins, and only the first
        // remote branch is remembered.
        for (Iterator it = node.nodeData().getChildren().iterator(); it.hasNext(); ) {
            NodeCacheView ref = ((RefListEntry) it.next()).getRef();
            if (ref.isLocal()) {
                // The first local branch wins; checking out the current branch again does nothing.
                return ref.equals(current) ? null : new CheckoutPlan(ref, null);
            }
            if (remote == null && ref.isRemote()) {
                remote = ref;
            }
        }
        if (remote != null) {
            // "origin/feature" becomes the local branch "feature".
            String remoteName = remote.getName();
            // Only the text up to the first '/' is removed: "origin/team/x" gives "team/x". A name
            // without '/' is used whole, since indexOf returns -1.
            NodeCacheView local = NodeCacheView.localBranch(remoteName.substring(remoteName.indexOf('/') + 1));
            // refNames holds full ref names. An existing local branch is switched to rather than
            // created again.
            if (refNames.contains(local.getFullName())) {
                return local.equals(current) ? null : new CheckoutPlan(local, null);
            }
            // Checks out the remote branch and creates the local branch of the same name on it.
            return new CheckoutPlan(remote, local);
        }
        CommitId commitId = node.getCommitId();
        // A node without branches and without a commit id leaves nothing to check out.
        if (commitId == null) {
            return null;
        }
        return detached(commitId, context);
    }

    /**
     * Checks out the commit as a detached head; null when the user declined.
     */
    @Nullable
    public static CheckoutPlan detached(@NotNull CommitId commitId, @NotNull Context context) {
        if (!ConflictChecker.confirm(CheckoutStrings.getToolbarLabel(), "Do you want to check out commit " + commitId.getValue() + "?",
                "No branch points to this commit, so the check out leaves HEAD detached.", "Check Out", true, context)) {
            return null;
        }
        // The commit is checked out through a ref named by its id's value.
        return new CheckoutPlan(NodeCacheView.ofRef(commitId.getValue()), null);
    }

    @NotNull
    public NodeCacheView getBranch() {
        return this.branch;
    }

    @Nullable
    public NodeCacheView getLocalBranchToCreate() {
        return this.localBranchToCreate;
    }

    @Override
    public String toString() {
        // The branch, followed by " as " and the branch to create when there is one.
        return this.localBranchToCreate != null ? this.branch + " as " + this.localBranchToCreate : String.valueOf(this.branch);
    }
}
