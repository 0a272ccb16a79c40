package norterex;

import org.jetbrains.annotations.NotNull;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Discards local or staged changes of the selection.
 */
public final class DiscardAction extends OperationGuard<ChangesViewModel>
{
   /**
    * Index statuses that make a selection discardable. They also form the index half of the path
    * filter in performAction.
    */
   private static final Set indexDiscardTypes =
      ChangeType.of(ChangeType.ADDED,
                    ChangeType.COPIED,
                    ChangeType.CONFLICTED,
                    ChangeType.RENAMED,
                    ChangeType.MODIFIED);
   /**
    * Working tree statuses, checked with matchesAll in isApplicable and used as the working tree half of
    * the path filter.
    */
   private static final Set workingDiscardTypes =
         ChangeStatus.of(ChangeStatus.MODIFIED,
                       ChangeStatus.TYPE_CHANGED,
                       ChangeStatus.MISSING);
   /**
    * Kinds that allow a discard when exactly one commit entry is selected and the model has no
    * local branches.
    */
   private static final Set untrackedStatusTypes =
      LocalChangeKind.of(LocalChangeKind.MISSING,
                     LocalChangeKind.UNCHANGED,
                     LocalChangeKind.MODIFIED,
                     LocalChangeKind.ADDED,
                     LocalChangeKind.REMOVED,
                     LocalChangeKind.REMOVED_MODIFIED,
                     LocalChangeKind.UNVERSIONED);
   private final WindowStateSource windowState;
   private final CompareDispatcher compareDispatcher;
   private final Messages messages;


   public DiscardAction(
         ChangesViewModel model,
         WindowStateSource windowState,
         CompareDispatcher discardAction,
         Messages messages,
         ActionEnvironment environment)
   {
      super(model, environment);

      this.windowState = windowState;
      this.compareDispatcher = discardAction;
      this.messages = messages;

      // Registered after the fields are assigned, so model callbacks see them set.
      model.register(this);
   }


   @Override
   protected boolean isApplicable(@NotNull ChangesViewModel model)
   {
      RefSelection selection = model.getChangeFilter();

      // Any discardable index change, or working tree statuses covering all of these, enables the
      // action at once.
      if (selection.matchesAny(indexDiscardTypes) || selection.matchesAll(workingDiscardTypes))
      {
         return true;
      }

      CommitSelection commits = model.getCommitFilter();

      // A selection made only of unversioned entries is always discardable.
      if (commits.containsOnlyKinds(LocalChangeKind.of(LocalChangeKind.UNVERSIONED)))
      {
         return true;
      }

      // From here on, local branches in the model disable the action.
      if (model.hasLocalBranches())
      {
         return false;
      }

      if (commits.hasSingleEntry())
      {
         return commits.containsAnyKind(untrackedStatusTypes);
      }

      return false;
   }


   @Override
   protected void performAction(@NotNull ChangesViewModel model)
   {
      PathPairFilter pathFilter =
         new PathPairFilter(indexDiscardTypes, workingDiscardTypes, false);
      // Kinds passed to the resolver and the scan. UNCHANGED is not among them.
      FlagSetFilter flagFilter =
         new FlagSetFilter(LocalChangeKind.ADDED,
                         LocalChangeKind.REMOVED,
                         LocalChangeKind.UNREGISTERED,
                         LocalChangeKind.REMOVED_MODIFIED,
                         LocalChangeKind.UNVERSIONED);
      WorkingTreeDirectory node;

      node = model.getCommitFilter().getSingleEntry();

      if (node != null)
      {
         final WorkingTreeDirectory node_f = node;
         final RepositoryRef ref_f;

         // A null ref ends the action here.
         if ((ref_f =
               RepositoryResolver.resolve(node,
                                          DiscardStrings.getTitle(),
                                          DiscardStrings.getTitle(),
                                          flagFilter,
                                          EnumerationHelper.emptyFlags(),
                                          environment.getContext())) == null)
         {
            return;
         }

         // An unregistered nested repository is offered for adding as a submodule instead of being
         // discarded.
         if (tryAutoResolve(node_f, ref_f))
         {
            return;
         }

         environment.getTaskExecutor()
         .run(new FileSystemScanOperation(pathFilter, flagFilter, ref_f)
         {
            @Override
            protected void handleResult(@NotNull FileChangeSet changes)
            {
               LocalChangeKind modeKind = node_f.getChange();

               // Repository states are checked only when the node itself shows no index or working
               // tree change. They are checked in the order rebase, merge, cherry-pick. The first
               // confirmed prompt replaces the discard; declining all of them falls through to it.
               if (!LocalChangeKind.hasIndexChange(modeKind) &&
                   !LocalChangeKind.hasWorkingTreeChange(modeKind))
               {
                  if (abortRebaseIfNeeded(ref_f.getRepository()))
                  {
                     return;
                  }
                  if (resetMergeIfNeeded(ref_f.getRepository()))
                  {
                     return;
                  }
                  if (resetCherryPickIfNeeded(ref_f.getRepository()))
                  {
                     return;
                  }
               }

               // For submodules, the discard task is also told to refresh the repository status.
               discardSelection(changes, ref_f.getLocalState().isSubmodule());
            }
         });
      }
      else
      {
         // Without a single commit entry, the changes come from the filtered ref selection, with
         // no repository refresh.
         discardSelection(FileChangeSet.fromStatus(model.getChangeFilter(), pathFilter),
                          false);
      }
   }


   private boolean tryAutoResolve(WorkingTreeDirectory node, RepositoryRef ref)
   {
      // The node's tree must belong to the very same repository object (identity, not equality),
      // and the ref must not be a submodule.
      if (node.getChange() == LocalChangeKind.UNREGISTERED)
      {
         if (!ref.getLocalState().isSubmodule() &&
             node.getTree(true).getRepository() ==
             ref.getRepository())
         {
            AddSubmoduleAction.confirmAdd(environment, node);
            return true;
         }
      }

      return false;
   }


   private boolean abortRebaseIfNeeded(GitRepositorySnapshot repo)
   {
      // A null repository, another state or a declined prompt returns false, so the caller goes on
      // to the next check.
      if (repo != null)
      {
         if (repo.getState() == GitOperationState.REBASING)
         {
            if (ConflictChecker.confirm(DiscardStrings.getTitle(),
                                "Do you want to abort the rebasing?",
                                "Your working tree is in 'rebasing' state. You may abort " +
                                "rebasing; if you just want to skip the current patch, " +
                                "use " +
                                messages.getLabel(Strings.SKIP_PATCH) +
                                " instead.",
                                DiscardLabels.getAbortRebaseLabel(),
                                false,
                                environment.getContext()))
            {
               // Returning true tells the scan callback that this task replaces the discard.
               runTask(new RebaseAbort(repo));
               return true;
            }
         }
      }

      return false;
   }


   private boolean resetMergeIfNeeded(GitRepositorySnapshot repo)
   {
      if (repo != null)
      {
         if (repo.getState() == GitOperationState.MERGING)
         {
            if (ConflictChecker.confirm(DiscardStrings.getTitle(),
                                "Do you want to reset your working tree?",
                                "Your working tree is in 'merging' state. You may reset " +
                                "it to get out of this state and freshly start over " +
                                "with the merge afterwards.",
                                DiscardStrings.getResetLabel(),
                                false,
                                environment.getContext()))
            {
               runTask(new ResetHardAction(repo));
               return true;
            }
         }
      }

      return false;
   }


   private boolean resetCherryPickIfNeeded(GitRepositorySnapshot repo)
   {
      if (repo != null)
      {
         if (repo.getState() == GitOperationState.CHERRY_PICKING)
         {
            if (ConflictChecker.confirm(DiscardStrings.getTitle(),
                                "Do you want to reset your working tree?",
                                "Your working tree is in 'cherry-picking' state. You may " +
                                "reset it to get out of this state and freshly start " +
                                "over with the cherry-picking afterwards.",
                                DiscardStrings.getResetLabel(),
                                false,
                                environment.getContext()))
            {
               runTask(new ResetHardAction(repo));
               return true;
            }
         }
      }

      return false;
   }


   private void discardSelection(
      FileChangeSet changes, boolean overrideRevert)
   {
      // An empty change set ends with an error dialog and starts no task.
      if (changes.isEmpty())
      {
         ConflictChecker.showErrorDefault(DiscardStrings.getTitle(),
                                  "There is nothing to discard.",
                                  "Neither staged files nor locally changed files were found.",
                                  false,
                                  environment.getContext());
         return;
      }

      Set stagedFiles = new HashSet();
      Set unstagedFiles = new HashSet();
      boolean hasStagedToDiscard = false;

      for (FileStatusItem file : (List<FileStatusItem>)changes.getFiles())
      {
         ChangeType indexStatus = file.getIndexStatus();

         // Staged changes go only to the HEAD list, because reverting to the index cannot undo
         // them.
         if (ChangeType.isStaged(indexStatus))
         {
            unstagedFiles.add(file);
            hasStagedToDiscard = true;
         }

         ChangeStatus workingTreeStatus = file.getWorkingTreeStatus();

         if (workingTreeStatus == ChangeStatus.MISSING ||
             ChangeStatus.isChanged(workingTreeStatus))
         {
            // Working tree changes appear in both lists. Conflicted files are left out of the
            // Index list.
            if (indexStatus != ChangeType.CONFLICTED)
            {
               stagedFiles.add(file);
            }

            unstagedFiles.add(file);
         }
      }

      Set stagedStatusTypes = new HashSet();

      for (StatusItem status : (List<StatusItem>)changes.getStatusOnly())
      {
         LocalChangeKind statusType = status.getStatusType();

         // These status-only kinds appear under HEAD and count as staged changes.
         if (statusType == LocalChangeKind.ADDED ||
             statusType == LocalChangeKind.REMOVED ||
             statusType == LocalChangeKind.REMOVED_MODIFIED ||
             statusType == LocalChangeKind.UNVERSIONED)
         {
            stagedStatusTypes.add(status);
            hasStagedToDiscard = true;
         }
      }

      // With nothing staged, reverting to the index equals reverting to HEAD. The Index list is
      // therefore emptied, and the dialog then preselects HEAD.
      if (!hasStagedToDiscard)
      {
         stagedFiles.clear();
      }

      //
      // shows dialog with selection
      //
      DiscardDialog dialog =
         new DiscardDialog(new FileChangeSet(stagedFiles, Collections.emptyList()),
                           new FileChangeSet(unstagedFiles, stagedStatusTypes),
                           compareDispatcher,
                           environment.getContext());
      dialog.applyState(windowState.getState("git.discard", 500));

      if (!dialog.openConfirm())
      {
         return;
      }

      DiscardResult result = dialog.getResult();
      // True when HEAD was chosen. The task receives it as its revert-to-HEAD flag.
      boolean setToIndex = dialog.isResetToIndex();

      runTask(new DiscardTask(result.getFiles(), setToIndex, overrideRevert));
   }


   private void runTask(Operation task)
   {
      // Every task of this action runs through the same "Discard" prefix filter.
      environment.getTaskExecutor().run(task, new PrefixFilter("Discard"));
   }
}
