package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.SneakyThrows;

import org.tmatesoft.hg.core.Nodeid;
import org.tmatesoft.hg.repo.HgBranches;
import org.tmatesoft.hg.repo.HgBranches.BranchInfo;
import org.tmatesoft.hg.repo.HgRepository;
import org.tmatesoft.hg.repo.HgRuntimeException;
import org.tmatesoft.hg.repo.HgTags;

/**
 * Index of tags and branches.
 */
final class RefIndex implements RefChangeListener {
    private final VfsPath root;

    private final OrderingCache revisionRefs = OrderingCache.create();

    private final OrderingCache headRefs = OrderingCache.create();

    public RefIndex(VfsPath root) {
        this.root = root;
    }

    /**
     * Refs are kept per commit, and head refs hold the refs moved onto changesets that touch the
     * path.
     */
    public void update(Changeset changeset, boolean inPath) {
        applyChangeset(changeset, inPath);
    }

    /**
     * The root view shows all refs of the commit, sorted by name. A directory view shows only head
     * refs and leaves the children of items without head refs unchanged.
     */
    public void fillRefs(LogRevisionRow item) {
        CommitId commitId = item.getCommitId();

        if (root.isRoot()) {
            List<RevisionRef> list = new ArrayList<RevisionRef>(revisionRefs.get(commitId));

            Collections.sort(list, RevisionRefNameComparator.INSTANCE);
            item.setChildren(list);
        }
        else {
            if (!headRefs.contains(commitId)) {
                return;
            }

            List<RevisionRef> list = new ArrayList<RevisionRef>(headRefs.get(commitId));

            Collections.sort(list, RevisionRefNameComparator.INSTANCE);
            item.setChildren(list);
        }
    }

    /**
     * Clears both caches and rebuilds them from tags, branch heads and bookmarks.
     */
    @SneakyThrows
    public void loadRefs(GitDetector session) {
        revisionRefs.clear();
        headRefs.clear();

        HgRepository repository = session.getRepository();
        HgTags tags;
        HgBranches branches;
        try {
		    // Tags
            tags = repository.getTags();

            branches = repository.getBranches();
        }
        catch (HgRuntimeException e) {
            throw HgExceptions.wrap(e);
        }

        for (HgTags.TagInfo tag : tags.getActiveTags().values()) {
            revisionRefs.put(CommitIds.fromNodeid(tag.revision()), new RevisionRef(tag.name(), tag.isLocal() ? RefKind.LOCAL_TAG : RefKind.GLOBAL_TAG, false, false));
        }

        CommitId head = session.getWorkingCopyParent();

        Branch currentBranch = session.getCurrentBranch();

        Nodeid nodeid = (head != null) ? CommitIds.toNodeid(head) : null;

        boolean isHeadContained = false;

		// Branches
        for (BranchInfo branchInfo : branches.getAllBranches()) {
            for (Nodeid headNodeid : branchInfo.getHeads()) {
                RefKind kind;
                // The checked-out head is marked HEAD instead of BRANCH or BRANCH_CLOSED.
                if (headNodeid.equals(nodeid)) {
                    kind = RefKind.HEAD;

                    isHeadContained = true;
                }
                else if (branchInfo.isClosed(headNodeid)) {
                    kind = RefKind.BRANCH_CLOSED;
                }
                else {
                    kind = RefKind.BRANCH;
                }

                String name = branchInfo.getName();

                revisionRefs.put(CommitIds.fromNodeid(headNodeid), new RevisionRef(name, kind, kind == RefKind.HEAD, (currentBranch != null) && (currentBranch.getName().equals(name))));
            }
        }

        // When the checked-out commit is no branch head, it gets a separate ref named "HEAD".
        if ((!isHeadContained) && (nodeid != null)) {
            revisionRefs.put(CommitIds.fromNodeid(nodeid), new RevisionRef("HEAD", RefKind.HEAD, true, true));
        }

		// Bookmarks
        RepoSnapshot snapshot = session.getSnapshot();

        List<Bookmark> bookmarks = snapshot.getBookmarks();
        for (Bookmark bookmark : bookmarks) {
            revisionRefs.put(bookmark.getCommitId(), ModelBase.describe(bookmark, snapshot.getActive(), snapshot.getCurrent()));
        }
    }

    public void applyChangeset(Changeset changeset, boolean inPath) {
        if (root.isRoot()) {
            // In the root view every changeset must be in the path.
            Guard.require(inPath);
        }
        else {
            CommitId commitId = changeset.getCommitId();

            Set set = revisionRefs.get(commitId);
            revisionRefs.remove(commitId);

            // Refs of a changeset outside the path move to its parent and merge parent, so they
            // come up at the next changeset that touches the path.
            if (!inPath) {
                CommitId parentId = changeset.getParent();
                if (parentId != null) {
                    revisionRefs.put(parentId, set);
                }

                parentId = changeset.getMergeParent();
                if (parentId != null) {
                    revisionRefs.put(parentId, set);
                }

            }
            else {
                // A changeset in the path keeps its refs as head refs. Those refs are also removed
                // from every commit that still holds them, so a ref moved down both parents of a
                // merge shows only once.
                headRefs.put(commitId, set);

                for (CommitId otherId : new HashSet<CommitId>(revisionRefs.keys())) {
                    for (RevisionRef ref : (Set<RevisionRef>) set) {
                        revisionRefs.remove(otherId, ref);
                    }
                }
            }
        }
    }
}
