package norterex;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PushDialog extends MessagePage
{
    /**
     * Creates and shows a push dialog for the given push selection.
     *
     * @param preferences    provides the preferences for force push
     * @param selection      selects the repositories (local branches) to be pushed
     * @param head           must be present if and only if the selection contains exactly one repository
     * @param conditions     the push conditions, may be absent
     * @param options        the options selected by the user
     * @param context        allows for a valid owner shell
     * @return the push plan as given by the dialog; <code>null</code> if the user canceled the dialog
     */
    public static PushPlan create(
        PushContext preferences,
        Map selection,
        RepositoryRef head,
        @Nullable PushConditions conditions,
        PushTargetView options,
        Context context)
    {
        // The constructor enforces that the selection is non-empty and that head is given exactly
        // when one repository is selected.
        PushDialog dialog = new PushDialog(selection, head, options, preferences.getForcedPushSetting(), conditions, context);
        // prepare() returning false means the user cancelled, which this method reports as null.
        if (!dialog.prepare()) {
            return null;
        }
        // When the dialog was not cancelled, canProceed() has already stored a plan, so plan is
        // expected to be non-null here.
        return Guard.requireNonNull(dialog.plan);
    }   // create


    /**
     * Adds the refs that should be pushed for one branch to the builder. A HEAD branch and a
     * missing commitRefs are both handled before any lookup happens.
     */
    public static void checkBranch(@NotNull NodeCacheView branch,
                                   @NotNull TrackingPrompter prompter,
                                   @Nullable CommitRefs commitRefs,
                                   @NotNull RemoteSpec project,
                                   @NotNull RefMapBuilder builder)
    {
        // Precondition: callers must pass a valid branch view.
        Guard.require(branch.isValid());

        // HEAD is pushed as HEAD itself. It is never resolved to a named branch here.
        if (branch == NodeCacheView.HEAD) {
            builder.addHead();
            return;
        }

        // Without commit refs, a non-HEAD branch cannot be classified, so nothing is added.
        if (commitRefs == null) {
            return;
        }

        BranchInfo branchModel = commitRefs.getLocalBranch(branch);
        if (branchModel != null) {
            // If the prompter asks to push as new, this takes priority over any existing target or
            // upstream. The branch is pushed under its own full name.
            if (prompter.shouldPushAsNew()) {
                builder.addRefTarget(branch, PushTarget.untracked(branch.getFullName()));
                return;
            }

            // A local branch that already has a target is added without an explicit target.
            if (branchModel.getTarget() != null) {
                builder.addRef(branch);
                return;
            }

            NodeCacheView upstream = branchModel.getRef();
            RepositoryType repoType = branchModel.getRepositoryType();
            RemoteId remote = (repoType != null) ? new RemoteId(repoType.toString()) : null;
            // The branch is pushed to its upstream's name only when the upstream exists and the
            // remote built from the repository type matches the project; a branch that tracks
            // nothing goes to the matching branch, its own name. Otherwise nothing is added.
            if (upstream != null && RemoteId.matches(remote, project)) {
                builder.addRefTarget(branch, PushTarget.untracked(upstream.getFullName()));
            } else if (upstream == null) {
                builder.addRefTarget(branch, PushTarget.untracked(branch.getFullName()));
            }

            return;
        }

        // A ref that is not a local branch is checked as a tag or other ref. It is added as-is
        // only when it has a target.
        RefInfo tag = commitRefs.getRefInfo(branch);
        if (tag != null && tag.getTarget() != null) {
            builder.addRef(branch);
            return;
        }

        // Fallback: anything else is pushed untracked under its own full name.
        builder.addRefTarget(branch, PushTarget.untracked(branch.getFullName()));
    }


    /**
     * Shows up to three confirmations in order: recursive property changes, then overwrite, then
     * required extra branches. Returns false as soon as the user declines one. The last two run
     * only when isTracking is true.
     */
    public static boolean confirmPush(
        @NotNull PushCheckResult result,
        boolean isTracking,
        boolean singleBranch,
        @NotNull AllowForcedPushSetting settings,
        @NotNull Context context)
    {
        boolean forced = result.isForced();
        boolean rewritesHistory = result.isOverwrite();
        Set<NodeCacheView> branches = result.getBranches();
        String attribute = result.getBranchName();
        String pattern = result.getPattern();

        // A branch name is only ever reported together with a pattern. The guard enforces that
        // pairing.
        if (attribute != null) {
            Guard.require(pattern != null);

            StringBuilder sb = new StringBuilder();
            sb.append("Your changes to ");
            sb.append(attribute);
            sb.append(" (pattern '");
            sb.append(pattern);
            sb.append("') will result in a recursive property addition on all folders.");
            if (!ConflictChecker
                .confirm(PushResources.getShell(),
                    "Do you want to push recursive property modifications?",
                    sb.toString(),
                    "Push",
                    false,
                    context)) {
                return false;
            }
        }

        if (isTracking) {
            // singleBranch, forced and rewritesHistory are passed into confirmOverwrite's
            // parameters fastForward, overwrites and outgoing, in that order.
            if (!confirmOverwrite(singleBranch, forced, rewritesHistory, settings, context)) {
                return false;
            }
            // A null or empty set means no extra branches are needed, so no prompt is shown.
            if (branches != null && branches.size() > 0) {
                StringBuilder hint = new StringBuilder();
                hint.append("You are about to push at least one merge commit which requires to also push ");
                // The wording follows the count, for example one branch gives "branch 'a'." and
                // two give "branches 'a', 'b'."
                hint.append(branches.size() == 1 ? "branch" : "branches");
                hint.append(" ");
                for (Iterator iterator = NodeCacheView.ofAll(branches).iterator(); iterator.hasNext(); ) {
                    NodeCacheView node = (NodeCacheView) iterator.next();
                    hint.append("'");
                    hint.append(node.getBranchName());
                    hint.append("'");
                    if (iterator.hasNext()) {
                        hint.append(", ");
                    }
                }
                hint.append(".");
                if (!ConflictChecker
                    .confirm(
                        PushResources.getShell(),
                        "Do you want to push additional required branches?",
                        hint.toString(),
                        "Push",
                        true,
                        context)) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Adds every branch the condition check reported as required. Does nothing when that set is
     * null.
     */
    public static void forEachBranch(@NotNull PushCheckResult needed, @NotNull RefMapBuilder builder)
    {
        Set<NodeCacheView> branches = needed.getBranches();
        if (branches != null) {
            for (NodeCacheView node : branches) {
                builder.addRef(node);
            }
        }
    }


    private PushDialog(
        @NotNull Map selection,
        RepositoryRef head,
        @NotNull PushTargetView options,
        @NotNull AllowForcedPushSetting settings,
        PushConditions conditions,
        @NotNull Context context)
    {
        super(
            SWT.SHEET
                | SWT.DIALOG_TRIM,
            PushResources.getTitleText(),
            PushResources.getHelpText(),
            DirectoryIcons.getDefaultIcon(),
            context);

        // There must be at least one repository, and head must be null exactly when more than one
        // is selected. For example, a size of 1 requires a non-null head.
        Guard.require(selection.size() > 0);
        Guard.require((selection.size() > 1) == (head == null));

        this.selection = selection;
        this.options = options;
        this.settings = settings;
        this.conditions = conditions;
        setTitle(PushResources.getShell());
        getPrimaryAction().setText(PushResources.getOkLabel());
    }   // PushDialog


    /**
     * Builds two radio buttons in one group. The current-branch option is enabled only when there
     * are no conflicts, and the new-branch option only when there are no blockers.
     */
    @NotNull
    @Override
    protected Control createControl(@NotNull Composite parent)
    {
        Composite composite = WidgetFactory.createComposite(parent);
        RadioGroup group = new RadioGroup();

        currentBranchRadio = new RadioButtonField(getSourceLabel(), group, composite);
        RadioButtonField newRadio = new RadioButtonField(PushResources.getCheckboxLabel(), group, composite);

        PushRefChecks checks = new PushRefChecks(selection);
        currentBranchRadio.setCondition(checks.getNoConflicts());
        newRadio.setCondition(checks.getNoBlockers());

        // The current-branch option is chosen when the user previously preferred tracking and it
        // is enabled, or when the new option is disabled. In every other case the new option is
        // chosen.
        if ((options.isTrackingSelected() && currentBranchRadio.isEnabled()) || !newRadio.isEnabled()) {
            currentBranchRadio.commit();
        }
        else {
            newRadio.commit();
        }

        // Mnemonics are assigned across both controls together so they do not collide.
        MnemonicAssigner assigner = MnemonicAssigner.create();
        currentBranchRadio.applyTo(assigner);
        newRadio.applyTo(assigner);
        assigner.apply();

        GridHelper grid = new GridHelper(composite);
        grid.leftColumnAlt();
        grid.leftColumn();
        grid.leftSpacingColumn();
        grid.leftColumn();
        grid.placeControl(currentBranchRadio.getControl(), 0, 0, 1, 1, true, true, true, false);
        grid.placeControl(newRadio.getControl(), 2, 0, 1, 1, true, true, true, false);

        return composite;
    }   // createControl


    /**
     * Runs when the user confirms. It waits for the push conditions, asks for any confirmations,
     * then builds one PushItem per repository. Returning false keeps the dialog open and leaves
     * plan unset.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected boolean canProceed()
    {
        boolean trackingSelected = currentBranchRadio.isSelected();

        PushCheckResult needed = null;
        if (conditions != null) {
            // This may block behind a progress dialog until the background condition check has
            // published its result.
            needed = conditions.checkConditions(getContext());
            // Single-branch means exactly one repository whose hasSingleBranch() is true.
            boolean singleBranch = selection.size() == 1
                && ((GitRepositorySnapshot) selection.keySet().iterator().next()).hasSingleBranch();
            if (!confirmPush(needed, trackingSelected, singleBranch, settings, getContext())) {
                return false;
            }
        }

        PushPlan w = new PushPlan();

        for (GitRepositorySnapshot repository : (Set<GitRepositorySnapshot>) selection.keySet()) {
            PushSelection entry = (PushSelection) selection.get(repository);
            TrackingPrompter prompter = new TrackingPrompter(repository.getCommitRefs());
            // This local variable shadows the selection field. From here on, selection refers to
            // the repository's current branch, which may be null.
            NodeCacheView selection = repository.getBranch();

            if (trackingSelected && selection != null) {
                prompter.addPending(selection);
            }
            // getState() must be non-null for every selected entry, otherwise the guard fails.
            // Declining the options prompt aborts the whole plan.
            if (!prompter.confirmOptions(Guard.requireNonNull(entry.getState()).hasBranch(), getContext())) {
                return false;
            }

            boolean shouldSetupTracking = prompter.shouldSetupTracking();

            // Ref targets are built only for the current-branch option. The new-branch option gets
            // an empty ref map and is never forced.
            if (trackingSelected) {

                RefMapBuilder builder = new RefMapBuilder();
                CommitRefs commitRefs = repository.getCommitRefs();
                if (selection != null) {
                    checkBranch(selection, prompter, commitRefs, entry, builder);
                }
                else {
                    // A repository with no current branch pushes HEAD.
                    builder.addHead();
                }
                if (needed != null) {
                    forEachBranch(needed, builder);
                }

                RefTargetMap refMap = builder.build(shouldSetupTracking);
                // The item is marked forced only when the condition check ran and reported that
                // force is required.
                w.add(new PushItem(repository, entry, refMap, needed != null && needed.isForced()));
            }
            else {
                RefTargetMap refMap = RefTargetMap.empty();
                w.add(new PushItem(repository, entry, refMap, false));
            }
        }
        // The plan is stored only after every repository passed its prompts, so a partial plan is
        // never visible to create().
        plan = w;
        return true;
    }   // canProceed


    @Override
    protected void onClose(int returnCode)
    {
        // The tracking preference is saved only when the user could actually choose it. A disabled
        // option does not overwrite the stored preference.
        if (currentBranchRadio.isEnabled()) {
            options.setTrackingSelected(currentBranchRadio.isSelected());
        }
        super.onClose(returnCode);
    }


    /**
     * Returns "HEAD" when the loop ends with allDetached still true. Otherwise returns "Current
     * branch", followed by the quoted branch name when exactly one repository with a branch is
     * selected.
     */
    @SuppressWarnings("unchecked")
    private String getSourceLabel()
    {
        boolean allDetached = true;
        for (GitRepositorySnapshot repository : (Set<GitRepositorySnapshot>) selection.keySet()) {
            PushSelection entry = (PushSelection) selection.get(repository);
            BranchState options = Guard.requireNonNull(entry.getState());

            if (options.isDetached()) {
                allDetached = false;
                break;
            }
            // Precondition for entries that are not detached: the state must report a branch.
            Guard.require(options.hasBranch());

            if (repository.getBranch() != null) {
                allDetached = false;
                break;
            }
        }

        if (allDetached) {
            return "HEAD";
        }

        StringBuilder sb = new StringBuilder();
        sb.append("Current branch");

        if (selection.size() == 1) {
            GitRepositorySnapshot repository = (GitRepositorySnapshot) selection
                .keySet().iterator().next();

            NodeCacheView selection = repository.getBranch();
            if (selection != null) {
                sb.append(" '");
                sb.append(selection.getBranchName());
                sb.append('\'');
            }
        }

        return sb.toString();
    }   // getSourceLabel


    /**
     * Returns true when overwrites is false, without showing anything. When force push is not
     * allowed by the preferences, it shows an error and returns false. Otherwise it asks the user
     * one of three confirmation questions.
     */
    private static boolean confirmOverwrite(
        boolean fastForward,
        boolean overwrites,
        boolean outgoing,
        @NotNull AllowForcedPushSetting forcedPush,
        @NotNull Context context)
    {
        if (overwrites) {
            if (forcedPush.getAllowForcedPush()) {
                if (fastForward) {
                    if (outgoing) {
                        return ConflictChecker
                            .confirm(
                                PushResources.getShell(),
                                "Do you really want to overwrite the remote branch?",
                                "You are about to replace the remote branch, which contains revisions that you"
                                    + " haven't seen at all. Maybe you want to rebase your local changes against the"
                                    + " remote branch instead?",
                                "Overwrite",
                                true,
                                context);
                    }
                    return ConflictChecker
                        .confirm(
                            PushResources.getShell(),
                            "Do you want to replace the remote branch?",
                            "You are about to replace the remote branch. Revisions of that branch will not be"
                                + " (easily) accessible anymore.",
                            "Replace",
                            true,
                            context);
                }
                return ConflictChecker
                    .confirm(
                        PushResources.getShell(),
                        "Do you want to replace the remote branch?",
                        "Pushing to the remote branch is not fast-forward, so the push has to be forced. The"
                            + " commits in the remote branch will be lost.",
                        "Replace",
                        true,
                        context);
            }
            ConflictChecker
                .showError(
                    PushResources.getShell(),
                    "You can't overwrite the remote branch.",
                    "You are about to replace the remote branch, what may cause troubles for other users which are"
                        + " building their work upon that branch. Usually, replacing is not intended, but instead the"
                        + " latest remote branch changes should be incorporated into the local branch, using"
                        + " Merge or Rebase.\n\n"

                        + "If you anyway want to replace the Remote branch and you are aware of the consequences, go"
                        + " to Preferences, section 'Commands', and enable 'Force' option for Push.",
                    true,
                    context);
            return false;
        }

        return true;
    }   // confirmOverwrite


    /**
     * Shows the dialog and waits until it closes; false when the user cancelled it. When it
     * returns true, canProceed() has stored the plan.
     */
    boolean prepare()
    {
        return openConfirm() && plan != null;
    }   // prepare


    private RadioButtonField currentBranchRadio;

    private final PushTargetView options;
    private final AllowForcedPushSetting settings;
    private final Map selection;

    private final PushConditions conditions;

    private PushPlan plan;
}   // PushDialog
