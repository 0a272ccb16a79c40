package norterex;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Offers cherry-pick when exactly one repository is selected: a page picks the commit, and the
 * pick runs as a background task, committed or left in the working tree as chosen.
 */
final class RepositoryCherryPickAction extends OperationGuard {
    /**
     * Whether a cherry-pick commits its result; the last choice is the default of the next one.
     */
    private static final String COMMIT_KEY = "git.cherryPick.commit";

    private final MergeSourceFactory sourceFactory;
    private final TaskRunner context;
    private final BooleanStore settings;
    private final WindowStateSource dialogs;

    /**
     * The action registers itself with the view model as the constructor's last step, once every
     * field is set.
     */
    public RepositoryCherryPickAction(ChangesViewModel changes, MergeSourceFactory sourceFactory, TaskRunner context, MergeOptions options, WindowStateSource dialogs, BooleanStore settings) {
        super(changes, options);
        this.sourceFactory = sourceFactory;
        this.context = context;
        this.dialogs = dialogs;
        this.settings = settings;
        changes.register(this);
    }

    /**
     * True when the cherry-pick should commit its result, which it does unless the user chose
     * otherwise last time.
     */
    public static boolean getCommitPreference(@NotNull BooleanStore settings) {
        // A missing key reads as true, so committing stays the default until the user once picks
        // the button that leaves changes in the working tree.
        return settings.getBoolean(COMMIT_KEY, true);
    }

    public static void setCommitPreference(boolean commit, @NotNull BooleanStore settings) {
        settings.setBoolean(COMMIT_KEY, commit);
    }

    /**
     * Only a single selected repository makes the action applicable; cherryPick relies on this for
     * its non-null check.
     */
    protected boolean isApplicable(@NotNull ChangesViewModel changes) {
        return changes.getSingleSelectedBranch() != null;
    }

    protected void cherryPick(@NotNull ChangesViewModel changes) {
        // isApplicable has already checked for a single selected repository.
        GitRepositorySnapshot repository = Guard.requireNonNull(changes.getSingleSelectedBranch());
        Context ctx = this.model.getContext();
        // A failed HEAD check ends the action before the page is opened.
        if (!checkHeadValid(repository, Titles.cherryPick(), ctx)) {
            return;
        }
        CherryPickPage page = new CherryPickPage(repository, this.context, this.sourceFactory.create(repository).getSource(), this.dialogs, this.settings, ctx);
        page.open();
        // A commit is set only when the page was closed with one of its two buttons.
        CommitId commitId = page.getCommitId();
        if (commitId != null) {
            // Stays null for a row with at most one child id, and is handed to the task as is.
            Integer parentIndex = null;
            GraphRow row = page.getRow();
            // A merge commit needs the parent that is the mainline; cancelling stops here.
            if (row != null && row.getChildIds().size() > 1) {
                parentIndex = ParentPickerDialog.showParentPickerAlt(row.getChildIds(), Titles.cherryPick(), ctx);
                if (parentIndex == null) {
                    return;
                }
            }
            // Exactly one commit is picked; the commit flag is the button the user pressed on the
            // page.
            CherryPickTask task = new CherryPickTask(repository, java.util.Collections.singletonList(commitId), parentIndex, page.isCommit());
            this.model.getRunner().run(task, new PrefixFilter(Titles.cherryPick()));
        }
    }

    protected void performAction(ChangesViewModel changes) {
        this.cherryPick(changes);
    }

    /**
     * Picks the commit to cherry-pick, with one button that commits the result and one that
     * leaves it in the working tree.
     */
    static final class CherryPickPage extends CommitSelectionPage {
        private final BooleanStore settings;
        private final GitRepositorySnapshot repository;
        private final UiAction commitButton;
        private final UiAction treeButton;
        private boolean commit;
        private GraphRow row;

        CherryPickPage(@NotNull GitRepositorySnapshot repository, TaskRunner runner, @NotNull RevisionSource source,
                       @NotNull WindowStateSource windowStates, @NotNull BooleanStore settings, @NotNull Context context) {
            super(CommitContext.fromContext(repository.getRef()), Titles.cherryPick(),
                  "Select the commit whose changes should be applied to the working tree.", DirectoryIcons.getDefaultIcon(), source, runner, context);
            this.settings = settings;
            this.repository = repository;
            // Window size and position are kept under git.cherryPick; 730 by 570 applies when none
            // is stored yet.
            this.setWindowState(windowStates.getState("git.cherryPick", 730, 570));
            this.commitButton = new ChoiceAction(this, "Cherry-Pick & Commit", true);
            this.treeButton = new ChoiceAction(this, "Cherry-Pick", false);
        }

        @Override
        protected void validate(CommitListPanel panel) throws ActionAbortException {
            panel.requireSingle("Select the commit to cherry-pick.");
        }

        @Override
        protected void addButtons(@NotNull ButtonPanel buttons) {
            Button commitControl = buttons.addAction(this.commitButton, ButtonKind.RADIO);
            Button treeControl = buttons.addAction(this.treeButton, ButtonKind.RADIO);
            buttons.addControlToGroup(this.getHelpControl(), ButtonKind.HELP);
            // The default button follows the stored preference, as getPrimaryAction does, so both
            // name the same choice.
            this.setDefaultButton(getCommitPreference(this.settings) ? commitControl : treeControl);
        }

        @Override
        protected void setButtonsEnabled(boolean enabled) {
            this.commitButton.setEnabled(enabled);
            this.treeButton.setEnabled(enabled);
        }

        @Override
        protected UiAction getPrimaryAction() {
            // Must agree with the default button chosen in addButtons.
            return getCommitPreference(this.settings) ? this.commitButton : this.treeButton;
        }

        @Override
        @NotNull
        protected Control createControl(@NotNull Composite parent) {
            Control control = this.buildControl(parent);
            // Commits already in HEAD are told apart from those that can still be picked.
            MergedCommitFilter.create(this.getCommitPanel(), this.repository.getHeadId());
            // Mnemonics are bound once all buttons and controls exist, then applied in one go.
            MnemonicAssigner assigner = MnemonicAssigner.create();
            this.bindMnemonics(assigner);
            assigner.apply();
            return control;
        }

        void choose(boolean commit) {
            GraphRow selected = this.getCommitPanel().getSingleSelection();
            // Without a single selected row nothing is stored, so getCommitId stays null and the
            // action runs nothing.
            if (selected == null) {
                return;
            }
            this.row = selected;
            this.commit = commit;
            // Saved as soon as a button is pressed, so it is next time's default even if the
            // parent picker is then cancelled.
            setCommitPreference(commit, this.settings);
            this.onStepChanged(2);
        }

        GraphRow getRow() {
            return this.row;
        }

        CommitId getCommitId() {
            // Null until choose has run with a selected row.
            return this.row != null ? this.row.getCommitId() : null;
        }

        boolean isCommit() {
            // False until choose runs; only meaningful when getCommitId is not null.
            return this.commit;
        }
    }

    /**
     * One of the page's two buttons.
     */
    static final class ChoiceAction extends UiAction {
        private final CherryPickPage page;
        private final boolean commit;

        ChoiceAction(CherryPickPage page, String label, boolean commit) {
            this.page = page;
            this.commit = commit;
            this.setLabel(label);
        }

        @Override
        protected void execute() {
            this.page.choose(this.commit);
        }
    }
}
