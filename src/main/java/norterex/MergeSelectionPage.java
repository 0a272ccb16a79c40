package norterex;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Wizard page that picks the commit to merge from, then either commits the merge or merges into
 * the working tree only, depending on which radio action ran.
 */
final class MergeSelectionPage extends CommitSelectionPage {
    final TaskRunner merger;
    private final BooleanStore settings;
    private final boolean canRefresh;
    final GitRepositorySnapshot repoInfo;
    private final UiAction commitRadio;
    private final UiAction branchRadio;

    private Revision mergeResult;
    boolean fastForward;
    private boolean commitMode;
 
    public MergeSelectionPage(@NotNull RepositoryRef ref, TaskRunner merger, @NotNull RevisionSource ref1, @NotNull WindowStateSource windowStates, @NotNull BooleanStore settings, @NotNull Context context) {
        super(CommitContext.fromContext(ref), Strings.pageTitle(), Strings.pageHelp(), DirectoryIcons.getDefaultIcon(), ref1, merger, context);

        this.merger = merger;
        this.settings = settings;
        this.repoInfo = ref.getRepository();
        // A locked repository skips the background refresh in runMerge and moves straight to step
        // 2.
        this.canRefresh = !this.repoInfo.isLocked();
        this.setTitle(Strings.mergeTitle());
        this.setWindowState(windowStates.getState("git.merge", 730, 570));
        this.commitRadio = new MergeModeButton(this, Strings.commitModeLabel(), true);
        this.branchRadio = new MergeModeButton(this, Strings.workingTreeModeLabel(), false);
    }

    @Override
    protected void validate(CommitListPanel panel) throws ActionAbortException {
        panel.requireSingle("Select the start commit of the branch from where the commits should be merged. To merge multiple single commits, use Cherry-Pick instead.");
    }

    @Override
    protected void addButtons(@NotNull ButtonPanel buttons) {
        Button button = buttons.addAction(this.commitRadio, ButtonKind.RADIO);
        Button button1 = buttons.addAction(this.branchRadio, ButtonKind.RADIO);
        buttons.addControlToGroup(this.getHelpControl(), ButtonKind.HELP);
        // The default button follows the last stored mode, so the page reopens in the mode chosen
        // last time.
        this.setDefaultButton(this.isCommitPreferred() ? button : button1);
    }

    @Override
    protected void setButtonsEnabled(boolean enabled) {
        this.branchRadio.setEnabled(enabled);
        this.commitRadio.setEnabled(enabled);
    }

    @Override
    protected UiAction getPrimaryAction() {
        return this.isCommitPreferred() ? this.commitRadio : this.branchRadio;
    }

    @Override
    @NotNull
    protected Control createControl(@NotNull Composite parent) {
        Control control = this.buildControl(parent);
        // Colours the commit list against the current HEAD commit, so commits already merged are
        // told apart.
        MergedCommitFilter.create(this.getCommitPanel(), this.repoInfo.getHeadId());
        MnemonicAssigner assigner = MnemonicAssigner.create();
        this.bindMnemonics(assigner);
        assigner.apply();
        return control;
    }

    @Override
    protected void onStepChanged(int step) {
        super.onStepChanged(step);
        // Step 2 is reached only after a merge target is chosen; storing the mode here keeps a
        // cancelled page from changing the saved preference.
        if (step == 2) {
            this.settings.setBoolean("git.merge.commit", this.commitMode);
        }

    }

    public boolean isCommitMode() {
        return this.commitMode;
    }

    public boolean isFastForward() {
        return this.fastForward;
    }

    public Revision getMergeResult() {
        return this.mergeResult;
    }

    private boolean isCommitPreferred() {
        return this.settings.getBoolean("git.merge.commit", true);
    }

    /**
     * Selects the merge target and moves to step 2, either directly or after a background check
     * that may offer a fast-forward.
     */
    void runMerge(boolean commit) {
        if (this.isMergeable()) {
            GraphRow row = this.getCommitPanel().getSingleSelection();
            if (row != null) {
                this.commitMode = commit;
                this.mergeResult = MergeUtils.resolveMergeTarget(row);
                // Reset on every run, so a value from an earlier run never carries over;
                // FastForwardPrompt may set it again.
                this.fastForward = false;
                if (!this.canRefresh) {
                    this.onStepChanged(2);
                } else {
                    String title = commit ? Strings.commitLabel() : Strings.branchLabel();
                    WindowShellProvider setup = new WindowShellProvider(this);
                    ProgressRunner.runWithProgress(new MergeRefreshTask(this, setup, row, title), this.merger.getExecutor(), "Refresh", true, new ProgressOwner(this.getContext()), this.getContext());
                }
            }
        }
    }

    /**
     * An empty selection passes here and is then dropped by the null check in runMerge; only a
     * real selection triggers the confirmation on project status.
     */
    private boolean isMergeable() {
        return this.getCommitPanel().getSingleSelection() == null || MergeUtils.confirmMergeAllowed("Merge", this.repoInfo.getProjectRoot().getStatus(), this.getContext());
    }
}
