package norterex;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Collects local branches without remote tracking and asks the user how to handle them before a
 * push.
 */
final class TrackingPrompter {
    private final Set pendingBranches;
    private final CommitRefs repositoryConfig;

    private boolean setupTracking;
    private boolean pushAsNew;

    public TrackingPrompter(CommitRefs commitRefs) {
        pendingBranches = new HashSet();
        repositoryConfig = commitRefs;
    }

    public boolean shouldSetupTracking() {
        return setupTracking;
    }

    public boolean shouldPushAsNew() {
        return pushAsNew;
    }

    public boolean needsTracking(@NotNull NodeCacheView branch) {
        return branch.isLocalBranch() || branch.isUntracked();
    }

    /**
     * Precondition: the branch must satisfy needsTracking, else Guard.require fails.
     */
    public void addPending(@NotNull NodeCacheView branch) {
        Guard.require(needsTracking(branch));

        // Skip branches that already track a remote branch
        TrackingInfo tracking = repositoryConfig.getTracking(branch);
        if (tracking != null && tracking.getRemoteBranch() != null)
            return;

        pendingBranches.add(branch);
    }

    /**
     * Returns false if any dialog is cancelled; otherwise records the user's tracking and
     * push-as-new choices.
     */
    public boolean confirmOptions(boolean pushDestinationSelected, Context context) {
        Set toConfigure = new HashSet();
        Set toPushAsNew = new HashSet();

        for (Object pendingBranche : pendingBranches) {
            NodeCacheView branch = (NodeCacheView) pendingBranche;

            BranchMapping defaultRemote = BranchMappings.forBranch(branch, repositoryConfig.getBranchConfig());
            // Branches with a default mapping are only pushed-as-new candidates when a destination
            // was selected; all others need tracking setup.
            if (pushDestinationSelected && defaultRemote != null) {
                if (defaultRemote.canPushAsNew()) {
                    toPushAsNew.add(branch);
                }
            } else {
                toConfigure.add(branch);
            }
        }
        // One and several branches get different wording but the same handling; zero branches skip
        // the question and leave setupTracking false.
        if (toConfigure.size() == 1) {
            int answer = ConflictChecker.choose(
                    PushTexts.trackingDialogTitle(),
                    "Do you want to configure tracking for the current branch?",
                    "For your current branch tracking (its corresponding remote branch) has not been configured yet. Configuring " +
                            "tracking will keep your local branches in sync with the remote branches.",
                    "Configure", "Skip", false, context);
            if (answer == -1)
                return false;
            // Only answer 8 enables tracking; any other non-cancel answer skips it.
            setupTracking = answer == 8;
        } else if (toConfigure.size() > 1) {
            int answer = ConflictChecker.choose(
                    PushTexts.trackingDialogTitle(),
                    "Do you want to configure tracking for the selected branches?",
                    "You have selected at least one local branch for which tracking (its corresponding remote branch) has not been " +
                            "configured yet. Configuring tracking will keep your local branches in sync with the remote branches.",
                    "Configure", "Skip", false, context);
            if (answer == -1)
                return false;
            setupTracking = answer == 8;
        }
        if (toPushAsNew.size() >= 1) {
            int answer = ConflictChecker.choose(
                    PushTexts.trackingDialogTitle(),
                    "Do you want to push local branches as new SVN branches?",
                    "You are going to push local branches back to the SVN repository. These branches may either be pushed as new " +
                            "branches or onto their existing SVN counterparts (recommended in most cases).",
                    "Push onto Existing", "Push as New", true, context);
            if (answer == -1)
                return false;
            // Only answer 4 selects pushing as new; other non-cancel answers push onto existing.
            pushAsNew = answer == 4;
        }
        return true;
    }
}
