package norterex;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

final class DeleteRefAction extends NodeAction {

  private final RefTreePanel repository;
  private final ActionEnvironment context;

  /**
   * Builds the delete entries for the refs on the selected node: one plain item when there is a
   * single ref, a "Delete" submenu when there are several.
   */
  public static void addDeleteItems(RevisionListModel model, MenuStructure menu, ActionRegistry commands) {
    CommitNode commitNode = model.getSelectedNode(false);
    List<? extends NodeCacheView> allRefs;
    if (commitNode != null) {
      allRefs = RefListEntry.filterRefs(commitNode.getParentIds(), true, false, true, true, true, null);
    } else {
      allRefs = Collections.emptyList();
    }

    // With no refs the shared DELETE_REF action is still added, so the menu item remains and
    // follows its own enabled state.
    if (allRefs.isEmpty()) {
      menu.addAction(ActionIds.DELETE_REF);
      return;
    }
    // The cast assumes DELETE_REF is registered as a DeleteRefAction; each per-ref item sends its
    // confirmation dialogs through it.
    DeleteRefAction deleteAction = (DeleteRefAction) commands.getAction(ActionIds.DELETE_REF);
    ProjectContext repository = model.getProjectContext();

    boolean isOnlyRef = true;
    MenuStructure ref;
    if (allRefs.size() > 1) {
      ref = new MenuStructure("Delete");
      menu.addSubMenu(ref);
      isOnlyRef = false;
    } else {
      ref = menu;
    }

    // First pass finds names used by more than one ref, for example a branch and a tag both named
    // "main"; only those get a kind suffix.
    Set<String> names = new HashSet<>();
    Set<String> ambiguousNames = new HashSet<>();
    for (NodeCacheView refItem : allRefs) {
      String name = refItem.getName();
      if (!names.add(name)) {
        ambiguousNames.add(name);
      }
    }

    for (NodeCacheView refItem : allRefs) {
      String name = refItem.getName();
      // The id comes from the full name so two refs that share a short name still get different
      // ids.
      ActionId id = ActionId.of("delete-" + refItem.getFullName());
      ref.addAction(id);
      String text;
      if (ambiguousNames.contains(name)) {
        if (refItem.isRemote()) {
          text = name + " (remote branch)";
        } else if (refItem.isBranch()) {
          text = name + " (branch)";
        } else {
          // A ref that is neither remote nor a branch has to be a tag; anything else fails here
          // instead of being labeled wrongly.
          Guard.requireNonNull(refItem.getTag());
          text = name + " (tag)";
        }
      } else {
        text = name;
      }
      // The verb and ellipsis are added only for the single item, because inside the submenu the
      // "Delete" group title already says it.
      if (isOnlyRef) {
        text = DialogStrings.appendEllipsis("Delete " + text);
      }
      UiAction action = new DeleteRefItem(text, refItem, commitNode, deleteAction, repository);
      action.setId(id);
      commands.register(action);
    }
  }

  public DeleteRefAction(@NotNull RevisionListModel model, @NotNull RefTreePanel repository, @NotNull ActionEnvironment context) {
    super(model);
    this.repository = repository;
    this.context = context;
    model.addListener(this);
  }

  /**
   * The first part holds when exactly one of single and single-tag is set; a remote branch is then
   * allowed only when the selection is a tag.
   */
  protected boolean canDelete(@NotNull RevisionListModel model) {
    RefreshResult viewMode = model.getViewMode();

    return viewMode.isSingle() != viewMode.isSingleTag()
        && (viewMode.isSingleTag() || !viewMode.requireItem().isRemote());
  }

  protected void deleteSelected(@NotNull RevisionListModel model) {
    ProjectContext repository = model.getProjectContext();

    RefreshResult viewMode = model.getViewMode();
    BranchItem item = viewMode.getItem();
    if (item != null) {
      NodeCacheView branchRef = item.getBranchRef();
      // Remote branches ask whether to delete on the remote or only locally; local branches always
      // delete with history warning.
      if (branchRef.isRemote()) {
        confirmDeleteRemoteBranch(remoteBranchOf(item.getRef().getCommitId(), branchRef), repository);
      } else {
        confirmDeleteBranch(branchRef, true, repository);
      }
    } else {
      confirmDeleteTag(Guard.requireNonNull(viewMode.getTag()).getBranchRef(), repository);
    }
  }

  void confirmDeleteTag(NodeCacheView ref, ProjectContext repository) {
    String title = "Delete Tag";
    String question = "Do you really want to delete the tag '" + ref.getName() + "'?";
    String restoringHint = "Restoring the affected commits might be difficult!";
    String[] choices;
    // The extra "Delete from All Remotes" choice appears only when the tree model has ref names;
    // result 1 picks it.
    if (this.repository.getRefNames().size() > 0) {
      choices = new String[]{DialogStrings.getDeleteButtonText(), "Delete from All Remotes"};
    } else {
      choices = new String[]{DialogStrings.getDeleteButtonText()};
    }
    int result = ConflictChecker.choose(title, question, restoringHint, choices, 0, this.context.getContext());

    // -1 means the dialog was closed without a choice, so nothing is deleted.
    if (result == -1) {
      return;
    }
    context.getExecutor().execute(new DeleteTagsTask(repository, Collections.singletonList(ref.getName()), result == 1), new PrefixFilter("Delete Tag"));
  }

  void confirmDeleteBranch(NodeCacheView ref, boolean eraseInHistory, ProjectContext repository) {
    String title = "Delete Local Branch";
    String question = "Do you really want to delete the local branch '" + ref.getName() + "'?";
    String restoringHint = eraseInHistory ?
        "Restoring the affected commits may be difficult!" : "This branch pointer will be deleted from the selected commit.";
    String confirmButton = "Delete Branch";
    boolean confirmed = ConflictChecker.confirm(title, question, restoringHint, confirmButton, eraseInHistory, this.context.getContext());

    if (!confirmed) {
      return;
    }
    context.getExecutor().execute(new DeleteLocalBranchesTask(repository, Collections.singletonList(ref)), new PrefixFilter("Delete Branch"));
  }


  void confirmDeleteRemoteBranch(GitRef entry, ProjectContext repository) {
    String remoteName = entry.getRef().getName();
    String title = DialogStrings.getDeleteButtonText();
    String question = "Do you want to remove the remote branch " + remoteName + " from the remote repository?";
    String note = "You may only locally remove the branch from your list of remote branches, but this may bring back the branch with the next fetch.";
    String remotelyButton = "Remove Remotely";
    String locallyButton = "Remove Only Locally";
    int response = ConflictChecker.choose(title, question, note, remotelyButton, locallyButton, false, context.getContext());

    // 8 and 4 are the codes for the first and second button of the two-choice dialog; any other
    // response cancels.
    if (response == 8) {
      // Remove Remotely
      context.getExecutor().execute(new DeleteRemoteBranchesTask(repository, Collections.singletonList(entry.getRef())), new PrefixFilter("Delete Branch"));
    } else if (response == 4) {
      // Remove Only Locally
      context.getExecutor().execute(new DeleteLocalBranchesTask(repository, Collections.singletonList(entry.getRef())), new PrefixFilter("Delete Branch"));
    }
  }

  /**
   * Wraps the remote ref with the commit id into the entry form that confirmDeleteRemoteBranch
   * takes.
   */
  static GitRef remoteBranchOf(CommitId commitHash, NodeCacheView ref) {
    return new DirectRef(commitHash, ref, ref);
  }

  @Override
  protected boolean isApplicable(Visitable model) {
    return canDelete((RevisionListModel) model);
  }

  @Override
  protected void doAction(Object arg) {
    RevisionListModel model = (RevisionListModel) arg;
    deleteSelected(model);
  }
}
