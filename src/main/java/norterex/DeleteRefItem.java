package norterex;

/**
 * Menu item for one ref, built by addDeleteItems; it sends to the matching confirm method of the
 * shared DeleteRefAction.
 */
final class DeleteRefItem extends UiAction {

  final NodeCacheView ref;
  final CommitNode commit;
  final DeleteRefAction action;
  final ProjectContext repo;

  DeleteRefItem(String s, NodeCacheView ref, CommitNode commit, DeleteRefAction action, ProjectContext repo) {
    super(s);
    this.ref = ref;
    this.commit = commit;
    this.action = action;
    this.repo = repo;
  }

  @Override
  protected void execute() {
    if (ref.isRemote()) {
      // A remote ref needs the commit id, so commit must be non-null; addDeleteItems only builds
      // items when a node was selected.
      GitRef entry = DeleteRefAction.remoteBranchOf(Guard.requireNonNull(commit).getCommitId(), ref);
      action.confirmDeleteRemoteBranch(entry, repo);
    } else if (ref.isBranch()) {
      action.confirmDeleteBranch(ref, true, repo);
    } else {
      // Same rule as for labels: not remote and not a branch means a tag is expected.
      Guard.requireNonNull(ref.getTag());
      action.confirmDeleteTag(ref, repo);
    }
  }
}
