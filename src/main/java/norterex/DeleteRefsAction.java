package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Deletes the selected tags or branches. For branches, the order is: remote-tracking refs, then
 * tracked remote refs, then local refs.
 */
public final class DeleteRefsAction extends OperationGuard {

   private final RefTreePanel refModel;


   public DeleteRefsAction(final ChangesViewModel model, RefTreePanel refModel, ActionContext opModel) {
      super(model, opModel);
      if(model == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if(refModel == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else if(opModel == null) {
         throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
      } else {
         this.refModel = refModel;
         model.addDelegate(this);
      }
   }

   protected boolean isDeleteEnabled(ChangesViewModel model) {
      if(model == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         RefreshResult state = model.getBranchState();
         // With branches selected, deletion is allowed only if none of them is remote. An empty
         // item list yields true.
         if(state.hasItems()) {
            Iterator iterator = state.getItems().iterator();

            BranchItem item;
            do {
               if(!iterator.hasNext()) {
                  return true;
               }

               item = (BranchItem)iterator.next();
            } while(!item.isRemote());

            return false;
         } else if(state.hasTags()) {
            return true;
         } else if(state.hasMessages()) {
            return false;
         } else {
            return model.getStatusState().isEnabled();
         }
      }
   }

   protected void performDelete(ChangesViewModel model) {
      if(model == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if(model.ensureLocalBranches("Select the branch to delete.", true, true)) {
         RefreshResult branchState = model.getBranchState();
         ProjectContext repo = branchState.requireRepo();
         List tagRefs = branchState.getTagRefs();
         // A selection that contains tags deletes only the tags. Any branch items are ignored in
         // that case.
         if(tagRefs.size() > 0) {
            this.deleteTags(tagRefs, repo);
         } else {
            this.deleteBranches(branchState.getItems(), repo);
         }

      }
   }

   private void deleteTags(List tagRefs, ProjectContext repo) {
      List tagNames = new ArrayList();
      String message;
      String hint;
      if(tagRefs.size() == 1) {
         String tagName = ((BranchItem)tagRefs.get(0)).getBranchRef().getName();
         message = "Are you sure to delete the tag \'" + tagName + "\'?";
         hint = "You will not be able to restore it.";
         tagNames.add(tagName);
      } else {
         message = "Are you sure to remove " + StringUtil.numberToWord(tagRefs.size()) + " tags?";
         hint = "You will not be able to restore it.";
         Iterator iterator = tagRefs.iterator();

         while(iterator.hasNext()) {
            BranchItem item = (BranchItem)iterator.next();
            tagNames.add(item.getBranchRef().getName());
         }
      }

      // The second button is offered only when remote names exist. Cancel returns -1, and answer 1
      // also deletes the tags on every remote.
      String[] buttons = this.refModel.getRefNames().size() > 0?new String[]{DialogStrings.getDeleteButtonText(), "Delete from All Remotes"}:
            new String[]{DialogStrings.getDeleteButtonText()};
      // answer 1 means "Delete from All Remotes"
      int answer = ConflictChecker.choose(DialogStrings.getDeleteButtonText(), message, hint, buttons, 0, this.model.getContext());
      if(answer != -1) {
         this.model.getRunner().execute(new DeleteTagsTask(repo, tagNames, answer == 1), new PrefixFilter("Delete Tag"));
      }
   }

   private void deleteBranches(List selection, ProjectContext repo) {
      Context context = this.model.getContext();
      TaskRunner runner = this.model.getRunner();
      // Each step returns false when its dialog is cancelled. That stops the later steps, so one
      // cancel aborts the rest of the chain.
      if(deleteRemoteTrackingBranches(selection, repo, runner, context)) {
         if(deleteRemoteBranches(selection, repo, runner, context)) {
            deleteLocalBranches(selection, repo, runner, context);
         }
      }
   }

   private static boolean deleteRemoteTrackingBranches(List selection, ProjectContext repo, TaskRunner runner, Context context) {
      // Despite its name, filterUntracked keeps items that have a status and a tracked ref. These
      // are sent to the SVN repository.
      List remoteRefs = filterUntracked(selection);
      if(remoteRefs.size() == 0) {
         return true;
      } else {
         List branches = new ArrayList();
         String message;
         String hint;
         if(remoteRefs.size() == 1) {
            NodeCacheView ref = ((BranchItem)remoteRefs.get(0)).getBranchRef();
            String name = ref.getName();
            message = "Do you want to delete the remote branch " + name + " from the SVN repository?";
            hint = "Note, that only on next fetch the remote branch will be added as \'dead\' branch, again.";
            branches.add(ref);
         } else {
            message = "Do you want to delete " + StringUtil.numberToWord(remoteRefs.size()) + " branches from the SVN repository?";
            hint = "Note, that only on next fetch the remote branches will be added as \'dead\' branch, again.";
            Iterator iterator = remoteRefs.iterator();

            while(iterator.hasNext()) {
               BranchItem item = (BranchItem)iterator.next();
               branches.add(item.getBranchRef());
            }
         }

         // Note that the task is queued before the next confirmation dialog is shown. Cancelling a
         // later step does not undo this one.
         if(!ConflictChecker.confirm(DialogStrings.getDeleteButtonText(), message, hint, "Delete", false, context)) {
            return false;
         } else {
            runner.execute(new DeleteRemoteBranchesTask(repo, branches), new PrefixFilter("Delete Branch"));
            return true;
         }
      }
   }

   private static boolean deleteRemoteBranches(List selection, ProjectContext repo, TaskRunner runner, Context context) {
      List remoteRefs = filterTracked(selection);
      if(remoteRefs.size() == 0) {
         return true;
      } else {
         List branches = new ArrayList();
         String message;
         if(remoteRefs.size() == 1) {
            NodeCacheView ref = ((BranchItem)remoteRefs.get(0)).getBranchRef();
            String name = ref.getName();
            message = "Do you want to delete the remote branch " + name + " from the remote repository?";
            branches.add(ref);
         } else {
            message = "Do you want to delete " + StringUtil.numberToWord(remoteRefs.size()) + " branches from the remote repository?";
            Iterator iterator = remoteRefs.iterator();

            while(iterator.hasNext()) {
               BranchItem item = (BranchItem)iterator.next();
               branches.add(item.getBranchRef());
            }
         }

         String hint = "You may only locally delete a branch from your list of remote branches, but this may bring back the branch with the next fetch.";
         String buttonTwo = "Delete Remotely";
         String buttonThree = "Delete Only Locally";
         // 8 means delete on the remote and 4 means delete only the local copy. Any other answer
         // cancels and stops the chain.
         int answer = ConflictChecker.choose(DialogStrings.getDeleteButtonText(), message, hint, buttonTwo, buttonThree, false, context);
         if(answer == 8) {
            runner.execute(new DeleteRemoteBranchesTask(repo, branches), new PrefixFilter("Delete Branch"));
            return true;
         } else if(answer == 4) {
            runner.execute(new DeleteLocalBranchesTask(repo, branches), new PrefixFilter("Delete Branch"));
            return true;
         } else {
            return false;
         }
      }
   }

   private static boolean deleteLocalBranches(List selection, ProjectContext repo, TaskRunner runner, Context context) {
      List localRefs = filterLocal(selection);
      if(localRefs.size() == 0) {
         return true;
      } else {
         List branches = new ArrayList();
         String message;
         if(localRefs.size() == 1) {
            NodeCacheView ref = ((BranchItem)localRefs.get(0)).getBranchRef();
            String name = ref.getName();
            message = "Are you sure to delete the local branch " + name + "?";
            branches.add(ref);
         } else {
            message = "Are you sure to delete " + StringUtil.numberToWord(localRefs.size()) + " local branches?";
            Iterator iterator = localRefs.iterator();

            while(iterator.hasNext()) {
               BranchItem item = (BranchItem)iterator.next();
               branches.add(item.getBranchRef());
            }
         }

         if(!ConflictChecker.confirm(DialogStrings.getDeleteButtonText(), message, "You will not be able to restore deleted branches.", "Delete", false, context)) {
            return false;
         } else {
            runner.execute(new DeleteLocalBranchesTask(repo, branches), new PrefixFilter("Delete Branch"));
            return true;
         }
      }
   }

   private static List filterUntracked(List selection) {
      List refs = new ArrayList();
      Iterator iterator = selection.iterator();

      while(true) {
         BranchItem item;
         do {
            if(!iterator.hasNext()) {
               return refs;
            }

            item = (BranchItem)iterator.next();
         } while(item.getStatus() == null);

         NodeCacheView ref = item.getBranchRef();
         if(ref.isRemoteTracking()) {
            refs.add(item);
         }
      }
   }

   private static List filterTracked(List selection) {
      List refs = new ArrayList();
      Iterator iterator = selection.iterator();

      // Keeps items without a status whose ref is tracked. These are the remote branches of a
      // plain remote.
      while(true) {
         BranchItem item;
         do {
            if(!iterator.hasNext()) {
               return refs;
            }

            item = (BranchItem)iterator.next();
         } while(item.getStatus() != null);

         NodeCacheView ref = item.getBranchRef();
         if(ref.isRemoteTracking()) {
            refs.add(item);
         }
      }
   }

   /**
    * Keeps only items whose ref is local. Order follows the selection.
    */
   private static List filterLocal(List selection) {
      List refs = new ArrayList();
      Iterator iterator = selection.iterator();

      while(true) {
         BranchItem item;
         do {
            if(!iterator.hasNext()) {
               return refs;
            }

            item = (BranchItem)iterator.next();
         } while(!item.getBranchRef().isLocal());

         refs.add(item);
      }
   }

   @Override
   protected boolean isApplicable(ChangesViewModel toggleSetting) {
      return this.isDeleteEnabled(toggleSetting);
   }

   @Override
   protected void performAction(ChangesViewModel data) {
      this.performDelete(data);
   }
}
