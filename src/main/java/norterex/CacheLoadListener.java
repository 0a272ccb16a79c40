package norterex;

import java.util.ArrayList;
import java.util.List;

class CacheLoadListener implements ChangesetListener {
    final BaseState state;
    final ChangesetCache owner;

    CacheLoadListener(ChangesetCache owner, BaseState state) {
        this.owner = owner;
        this.state = state;
    }

    /**
     * The first changeset reported becomes the root. Only the first commit seen for each branch
     * becomes that branch's anchor, because later ones are skipped by the contains check. Always
     * returns true, so the scan continues.
     */
    public boolean onChangeset(Changeset changeset) {
        CommitId commitId = changeset.getCommitId();

        if (state.root == null) {
            state.root = commitId;
        }

        owner.applyChangeset(changeset, state);

        Branch branchName = new Branch(changeset.getBranchName());
        List<Anchor> setOfAnchors = new ArrayList<Anchor>();
        setOfAnchors.add(new BranchRef(branchName));

        for (Anchor anchor : setOfAnchors) {
            if (!state.anchors.contains(anchor)) {
                state.anchors.put(anchor, commitId);
            }
        }

        return true;
    }
}
