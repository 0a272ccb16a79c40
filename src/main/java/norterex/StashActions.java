package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Static entry points that open the stash dialogs, then schedule the matching job.
 */
public class StashActions {

    public static void dropEntries(List entries, ProjectContext repo,
                                   JobRunner runner, Context context) {

        // Each entry is a StashItem. Its commit is what identifies the stash to drop.
        List commitIds = new ArrayList();
        for (Object o : entries) {
            StashItem dto = (StashItem)o;
            commitIds.add(dto.getCommit());
        }
        dropStashes(commitIds, repo, runner, context);
    }

    public static void dropStashes(List stashes, ProjectContext repo,
                                   JobRunner runner, Context context) {
        int count = stashes.size();
        // An empty list fails here, before any confirmation is shown.
        Guard.require(count > 0);
        // Nothing is scheduled when the user declines. The count lets the texts tell one stash
        // from several.
        if (!ConflictChecker.confirm(StashTexts.dropTitle(),
                                     StashTexts.dropMessage(count),
                                     StashTexts.dropConfirmLabel(),
                                     StashTexts.dropButtonLabel(count),
                                     true,
                                     context))
            return;
        PrefixFilter refresher = new PrefixFilter("Drop Stash");
        runner.schedule(new StashDropJob(repo, stashes), refresher);
    }

    public static void applyStash(CommitId stash, ProjectContext repo, BooleanStore settings,
                                  JobRunner runner, Context context) {
        StashApplyDialog apply = new StashApplyDialog(settings, context);
        // A cancelled dialog schedules nothing.
        if (!apply.openConfirm()) {
            return;
        }
        boolean restoreIndex = apply.getRestoreIndex();
        boolean dropAfterApplying = apply.getDropAfterApplying();

        ApplyStashTask job = new ApplyStashTask(repo, stash, restoreIndex, dropAfterApplying);
        // The job label reflects which of the two apply choices was made.
        PrefixFilter filter = new PrefixFilter(dropAfterApplying ? "Apply and Drop Stash" : "Apply Stash");

        runner.schedule(job, filter);
    }

    public static void saveStash(@NotNull ProjectContext repo, @NotNull BooleanStore settings,
                                 @NotNull WindowStateSource prefs, @NotNull JobRunner runner, @NotNull Context context) {
        StashSaveDialog save = new StashSaveDialog(settings, prefs, context);
        // A cancelled dialog schedules nothing.
        if (!save.openConfirm()) {
            return;
        }
        String message = save.getMessage();
        boolean keepIndex = save.getKeepIndex();
        boolean includeUntracked = save.getIncludeUntracked();
        StashSaveJob job = new StashSaveJob(repo, keepIndex, includeUntracked, message);
        PrefixFilter filter = new PrefixFilter("Save Stash");

        runner.schedule(job, filter);
    }
}
