package norterex;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Dialog for reverting a commit: the radio options choose the mode, and the chosen commit, parent
 * index and mode are read back through the getters once step 2 is reached.
 */
final class ReverseMergePanel extends CommitSelectionPage implements ControlChangeListener {
    @NotNull
    private final GitRepositorySnapshot repository;
    @NotNull
    private final UiAction commitOption;
    @NotNull
    private final UiAction treeOption;
    @NotNull
    private final BooleanStore settings;
    @Nullable
    private CommitId commit;
    @Nullable
    private Integer parentIndex;
    private boolean reverse;

    public ReverseMergePanel(@NotNull final RepositoryRef repoRef, final TaskRunner runner, @NotNull final WindowStateSource windowStateSource,
                             @NotNull final RevisionSource revSource, @NotNull final BooleanStore booleanStore, @NotNull final Context context) {
        super(CommitContext.fromContext(repoRef), Messages.panelTitle(), Messages.panelHelp(), DirectoryIcons.getDefaultIcon(), revSource, runner, context);
        this.settings = booleanStore;
        this.repository = repoRef.getRepository();
        this.setTitle(Messages.windowTitle());
        this.getHeader().setTitle(Messages.treeOptionLabel());
        // The stored window bounds are keyed by "git.reverseMerge", and 730 by 570 is the size
        // used when nothing is stored yet.
        this.setWindowState(windowStateSource.getState("git.reverseMerge", 730, 570));
        this.commitOption = new ReverseMergeOption(this, Messages.commitOptionLabel(), true);
        this.treeOption = new ReverseMergeOption(this, Messages.treeOptionLabel(), false);
    }

    @Override
    protected void validate(final CommitListPanel panel) throws ActionAbortException {
        MergeCommitValidator.validateReverseMerge(panel.getVisibleRefs());
    }

    @Override
    public void onChanged(@NotNull final BaseControl control) {
        this.updateButtons();
    }

    @Override
    protected void addButtons(@NotNull final ButtonPanel buttonPanel) {
        final Button commitButton = buttonPanel.addAction(this.commitOption, ButtonKind.RADIO);
        final Button treeButton = buttonPanel.addAction(this.treeOption, ButtonKind.RADIO);
        buttonPanel.addControlToGroup(this.getHelpControl(), ButtonKind.CONTROL);
        // The radio button that starts selected comes from the persisted setting, which defaults
        // to the commit option.
        this.setDefaultButton(this.isReverseCommit() ? commitButton : treeButton);
    }

    @Override
    protected void setButtonsEnabled(final boolean enabled) {
        this.commitOption.setEnabled(enabled);
        this.treeOption.setEnabled(enabled);
    }

    @Override
    protected UiAction getPrimaryAction() {
        return this.isReverseCommit() ? this.commitOption : this.treeOption;
    }

    @NotNull
    @Override
    protected Control createControl(@NotNull final Composite parent) {
        final Control mainControl = this.buildControl(parent);
        // The filter is based on the current HEAD, so merged commits are shown relative to it.
        final MergedCommitFilter filter = MergedCommitFilter.create(this.getCommitPanel(), this.repository.getHeadId());
        filter.setShowMerged(true);
        final MnemonicAssigner assigner = MnemonicAssigner.create();
        this.bindMnemonics(assigner);
        assigner.apply();
        return mainControl;
    }

    @Override
    protected void onStepChanged(final int step) {
        super.onStepChanged(step);
        if (step == 2) {
            // The mode is persisted only on reaching step 2, so the next dialog starts with the
            // option that was last confirmed.
            this.settings.setBoolean("git.reverseMerge.commit", this.reverse);
        }
    }

    /**
     * Before loadCommits has accepted a selection this returns null, despite the annotation.
     */
    @NotNull
    public CommitId getCommit() {
        return this.commit;
    }

    /**
     * This is null when there were fewer than two candidates, meaning the user was not asked to
     * pick one.
     */
    @Nullable
    public Integer getParentIndex() {
        return this.parentIndex;
    }

    public boolean isReverse() {
        return this.reverse;
    }

    private boolean isReverseCommit() {
        // The key defaults to true, so on first use the commit option is selected.
        return this.settings.getBoolean("git.reverseMerge.commit", true);
    }

    /**
     * This does nothing without a single selected row. If the parent pick is cancelled, reverse
     * and commit are already updated but the step does not advance.
     */
    void loadCommits(final boolean reverse) {
        final GraphRow row = this.getCommitPanel().getSingleSelection();
        if (row == null) {
            return;
        }
        this.reverse = reverse;
        this.commit = row.getCommitId();
        // In a shallow repository the child list is treated as empty, so no picker is shown.
        final List<CommitNode> children = this.repository.isShallow() ? Collections.emptyList() : row.getChildIds();
        // with more than one candidate the user has to pick one; cancelling aborts
        if (children.size() > 1) {
            this.parentIndex = ParentPickerDialog.showParentPickerAlt(children, reverse ? Messages.commitOptionLabel() : Messages.treeOptionLabel(), this.getContext());
            if (this.parentIndex == null) {
                return;
            }
        }
        else {
            this.parentIndex = null;
        }
        this.onStepChanged(2);
    }
}
