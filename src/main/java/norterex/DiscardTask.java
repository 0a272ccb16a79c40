package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Discards staged and optionally also changes in the work tree from selected elements.
 */
@SuppressWarnings("boxing")
final class DiscardTask extends BaseSelectionTask
{
   private static final LogSink log = LogManager.getLogSink("norterex.discard");

   private final boolean revertToHead;
   private final boolean refreshRepository;


   /**
    * resetToHead is true when the dialog's HEAD option was chosen. DiscardAction passes true for
    * refreshRepository only for submodules.
    */
   public DiscardTask(
      Collection files,
      boolean resetToHead,
      boolean refreshRepository)
   {
      super(files);

      this.revertToHead = resetToHead;
      this.refreshRepository = refreshRepository;
   }


   @Override
   protected void execute(
      List sessionFiles,
      LogRequest sessionRequest,
      Target target,
      RefreshHandler sessionRefresh,
      ProgressReporter progress,
      Cancellable cancellable) throws OperationException
   {
      log.info("Discard " + sessionFiles + " (revertToHead=" + revertToHead + ")");

      List indexResets = new ArrayList();
      List unstages = new ArrayList();
      List removals = new ArrayList();
      List checkouts = new ArrayList();
      List deletions = new ArrayList();
      List sessionActions = new ArrayList();

      // Status is queried below the roots of the session files and limited to those files.
      StatusMap sessionEntries =
         StatusMap.create(StatusQuery.create(
                                       PathUtil.toRoots(sessionFiles),
                                       sessionRequest.getRepository(),
                                       new ProjectStateCheck(cancellable)),
                          new HashSet(sessionFiles));

      for (VfsPath session : (Set<VfsPath>)sessionEntries.getKeys())
      {
         FileChange session_f = sessionEntries.getChange(session);

         if (session_f == null)
         {
            // no file change, only a status entry is known
            LocalChangeKind session_f3 = sessionEntries.getEntry(session).getKind();

            // Status-only entries of these kinds are removed and later also passed to the
            // submodule update.
            if (session_f3 == LocalChangeKind.ADDED ||
                session_f3 == LocalChangeKind.REMOVED_MODIFIED ||
                session_f3 == LocalChangeKind.REMOVED ||
                session_f3 == LocalChangeKind.UNVERSIONED)
            {
               removals.add(session);
               sessionActions.add(session);
            }
         }
         else
         {
            ChangeData data = session_f.getData();
            // Entries without change data are skipped.
            if (data == null)
            {
               continue;
            }
            ChangeType indexType = data.getType();
            ChangeStatus workingTreeStatus = session_f.getStatus().getWorktree();

            // Unchanged in both index and working tree, so there is nothing to discard.
            if (indexType == ChangeType.UNCHANGED &&
                workingTreeStatus == ChangeStatus.UNCHANGED)
            {
               continue;
            }

            // Index mode: conflicted entries are skipped. Renamed entries, and those with a
            // missing, type-changed or modified working tree, are unstaged.
            if (!revertToHead)
            {
               // discards changes in the working tree back to the index
               if (indexType == ChangeType.CONFLICTED ||
                   workingTreeStatus != ChangeStatus.MISSING &&
                   workingTreeStatus != ChangeStatus.TYPE_CHANGED &&
                   workingTreeStatus != ChangeStatus.MODIFIED &&
                   indexType != ChangeType.RENAMED)
               {
                  continue;
               }

               unstages.add(session);
               continue;
            }

            // HEAD mode from here on. Copies are deleted outright.
            if (indexType == ChangeType.COPIED)
            {
               deletions.add(session);
               continue;
            }

            // Conflicts are checked out, then sorted by HEAD state: absent means remove, unchanged
            // means unstage, otherwise reset the index.
            if (indexType == ChangeType.CONFLICTED)
            {
               checkouts.add(session);

               HeadStatus headStatus = data.getHeadStatus();

               if (headStatus == HeadStatus.ABSENT)
               {
                  removals.add(session);
                  continue;
               }

               if (headStatus == HeadStatus.UNCHANGED)
               {
                  unstages.add(session);
                  continue;
               }

               indexResets.add(session);
               continue;
            }

            // Added files are removed. Modified files are reset in the index.
            if (indexType == ChangeType.ADDED)
            {
               removals.add(session);
               continue;
            }

            if (indexType == ChangeType.MODIFIED)
            {
               indexResets.add(session);
               continue;
            }

            // Renamed entries are checked out and also unstaged. All other types are only
            // unstaged.
            if (indexType == ChangeType.RENAMED)
            {
               checkouts.add(session);
            }

            unstages.add(session);
         }
      }

      // Five progress slices, one per phase, in this fixed order: checkouts, index resets,
      // unstages, removals, deletions. slice advances even for an empty phase, so removals always
      // report through slice 3 of 5.
      int steps = 5;
      int slice = 0;

      if (checkouts.size() > 0)
      {
         sessionRequest.getResetOperations().run(checkouts,
                                         target.getTarget(),
                                         ProgressSlice.forIndex(progress,
                                                                slice,
                                                                steps));
      }
      slice++;
      if (indexResets.size() > 0)
      {
         sessionRequest.getRevertOperations().run(indexResets,
                                          true,
                                          target.getTarget(),
                                          ProgressSlice.forIndex(progress,
                                                                 slice,
                                                                 steps));
      }
      slice++;
      if (unstages.size() > 0)
      {
         sessionRequest.getRevertOperations().run(unstages,
                                          false,
                                          target.getTarget(),
                                          ProgressSlice.forIndex(progress,
                                                                 slice,
                                                                 steps));
      }
      slice++;
      if (removals.size() > 0)
      {
         // With a HEAD commit, removals are reset to it instead of deleted.
         if (sessionRequest.getRepository().getHead() != null)
         {
            sessionRequest.getResetOperations().run(removals,
                                            target.getTarget(),
                                            ProgressSlice.forIndex(progress,
                                                                   slice,
                                                                   steps));
         }
         else
         {
            sessionRequest.getDeleteOperations().run(removals,
                                             true,
                                             false,
                                             target.getTarget(),
                                             ProgressSlice.forIndex(progress,
                                                                    slice,
                                                                    steps));
         }
      }
      slice++;
      if (deletions.size() > 0)
      {
         sessionRequest.getDeleteOperations().run(deletions,
                                          true,
                                          false,
                                          target.getTarget(),
                                          ProgressSlice.forIndex(progress,
                                                                 slice,
                                                                 steps));
      }

      // Only status-only removals trigger the submodule update.
      if (sessionActions.size() > 0)
      {
         SubmoduleUpdater.updateFromSession(sessionActions,
                                            sessionRequest,
                                            target,
                                            sessionRefresh,
                                            progress,
                                            cancellable);
      }

      if (refreshRepository)
      {
         StatusRefresher.forProject(sessionRequest.getProjectContext()).refresh();
      }

      // The session files are always refreshed recursively, whichever phases ran.
      sessionRefresh.refresh(sessionFiles, Depth.INFINITY, false);
   }
}
