package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The getters return values captured in isValid, not live widget state; before isValid they are
 * null or false.
 */
final class CommitPage
    extends
    MessagePage
    implements
    ValueListener,
    ControlChangeListener
{

    @NotNull
    static final LogSink log = LogManager.getLogSink("norterex.commit");
    
    private final @NotNull FileChangeSet stagedChanges;
    private final @NotNull FileChangeSet localChanges;
    private final boolean filterSelection;
    private final boolean allowMerge;
    private final boolean treeView;
    private final @Nullable String initialMessage;
    private final @NotNull CommitMessageHistory messageStore;
    private final @Nullable CommitWriter committer;
    private final @NotNull CommitOptions commitOptions;
    
    final @NotNull ViewContext repository;
    final @Nullable CompareDispatcher selectionHandler;
    final @Nullable CommitContext amendCommit;

    private final @NotNull AmendChecker commitValidator;

    private BooleanField commitTypeRadio;
    /**
     * Package-visible because CommitFileSelectionListener reads which list is selected.
     */
    RadioButtonField stagedList;
    private RadioButtonField localList;
    private LayoutComposite stackContainer;
    private FileTree stagedTree;
    private FileTree localTree;
    private Control stagedTreeControl;
    private Control localTreeControl;
    private CommitMessageEditor messageEditor;
    private CheckBoxField amendCheckbox;
    private @Nullable CheckBoxField signOffCheckbox;
    private MnemonicAssigner busyScope;
    private String commitMessage;
    private TreeSelection selection;
    private boolean localSelected;
    private boolean amendChecked;
    private boolean mergeCommitChecked;
    private boolean signOffChecked;
    private final @NotNull UiAction commitAndPushButton;
    boolean pushRequested;
    
    public CommitPage(@NotNull FileChangeSet stagedChanges, @NotNull FileChangeSet localChanges, boolean filterSelection, boolean allowMerge, boolean treeView, @Nullable String message, @NotNull CommitMessageHistory messageStore, @Nullable CommitWriter committer, @NotNull CommitOptions commitOptions, @NotNull ViewContext repository, @Nullable CompareDispatcher selectionHandler, @Nullable CommitContext amendCommit, boolean pushEnabled, @NotNull AmendChecker commitValidator, @NotNull Context pi)
    {
        super(SWT.DIALOG_TRIM | SWT.RESIZE, "Commit local or staged changes", "Select the files you want to commit and provide a commit message.", DirectoryIcons.getCommitIcon(), pi);
        this.stagedChanges = stagedChanges;
        this.localChanges = localChanges;
        this.filterSelection = filterSelection;
        this.allowMerge = allowMerge;
        this.treeView = treeView;
        this.initialMessage = message;
        this.messageStore = messageStore;
        this.committer = committer;
        this.commitOptions = commitOptions;
        this.repository = repository;
        this.selectionHandler = selectionHandler;
        this.amendCommit = amendCommit;
        this.commitValidator = commitValidator;
        
        setTitle(CommitStrings.getCommitLabel());
        setPlacement(repository.getPlacementStore().getState("git.commit", 630, 550));
        getPrimaryAction().setTitle(CommitStrings.getCommitTitle());
        // Built in the constructor so setPrimaryEnabled can already mirror onto it.
        this.commitAndPushButton = new CommitAndPushAction(this, pushEnabled);
        this.commitAndPushButton.setTitle("Commit & Push");
        this.commitAndPushButton.init();
    }

    @Override
    protected @NotNull Control createDialogArea(@NotNull Composite parent) {
        Composite composite = WidgetFactory.createComposite(parent);
        
        SashComposite sc = WidgetFactory.createContentPanel(composite);
        // Splits the content panel evenly between the file views and the message editor.
        sc.setRatio(0.5);
        createFileViews(sc);
        
        this.messageEditor = new CommitMessageEditor();
        this.messageEditor.createControl(createMessageSource(), new PageSelectedFilesSet(this, true), true, getDisplayer(), sc);
        LabelledComposite lc = new LabelledComposite();
        String amendError = this.commitValidator.getError();
        this.amendCheckbox = new CheckBoxField(CommitStrings.getAmendOptionLabel(), lc, composite);
        lc.setMessage(amendError);

        // A validator error disables amend and appears as the checkbox's message, so it can't be
        // chosen.
        if (amendError!=null) {
            this.amendCheckbox.setEnabled(false);
        }

        if (this.allowMerge) {
            this.commitTypeRadio = BooleanField.create("Create", "Merge commit (multiple parents)", "Simple commit (one parent, \"squash\")", false, composite);

            // Starts on the merge commit, which this field holds as false (CommitChangesAction reads the
            // simple commit as true). With no staged changes the choice is fixed there.
            this.commitTypeRadio.setCheckedValue(false);
            if (this.stagedChanges.isEmpty()) {
                this.commitTypeRadio.setEnabled(false);
            }
        }
        this.signOffCheckbox = this.commitOptions.isShowSignOff()?new CheckBoxField("Add 'Signed-off-by' signature", composite):null;

        this.messageEditor.setMessage(this.messageStore.getCurrentMessage());
        this.messageEditor.addChangeListener(this);
        this.amendCheckbox.addListener(this);
        this.localTree.addListener(this);

        if (this.commitTypeRadio!=null) {
            this.commitTypeRadio.addListener(this);
        }

        updateError(this.messageEditor.getErrorMessage(), getSelectionError());
        // busyScope exists only once layoutPage has set it, so this method must run inside
        // super.layoutPage.
        this.stagedList.applyTo(this.busyScope);
        this.localList.applyTo(this.busyScope);
        this.messageEditor.attachTo(this.busyScope);
        this.amendCheckbox.applyTo(this.busyScope);
        if (this.commitTypeRadio!=null) {
            this.commitTypeRadio.applyTo(this.busyScope);
        }
        if (this.signOffCheckbox!=null) {
            // Sign-off gets its own assigner, so its mnemonic is not coordinated with the other
            // controls.
            this.signOffCheckbox.applyTo(MnemonicAssigner.create());
        }

        setWarning(this.initialMessage);
        GridHelper gh = new GridHelper(composite);
        gh.stretchColumnAlt();
        gh.leftSpacingWide();
        gh.leftColumnAlt();
        gh.stretchColumn();
        
        gh.leftSpacingColumn();
        gh.leftColumn();
        gh.placeControl(sc, 0, 0, 1, 3);
        gh.placeControl(this.amendCheckbox.getControl(), 2, 0, 1, 3, true, true, true, false);
        
        if (this.commitTypeRadio!=null) {
            gh.leftSpacingColumn();
            gh.placeWrapper(this.commitTypeRadio, gh.leftColumn(), 0);
        }
        if (this.signOffCheckbox!=null) {
            gh.leftSpacingColumn();
            int row = gh.leftColumn();
            gh.placeControl(this.signOffCheckbox.getControl(), row, 0, 1, 3, true, true, true, false);
        }

        return composite;
    }
    
    @Override
    protected void createButtons(@NotNull ButtonPanel buttons) {
        Button primary = buttons.addAction(this.getPrimaryAction(), ButtonKind.AFFIRMATION);
        Button secondary = buttons.addAction(this.commitAndPushButton, ButtonKind.AFFIRMATION);
        buttons.addAction(getCancelAction(), ButtonKind.CANCEL);
        
        this.setDefaultButton(primary);
        this.busyScope.addButton(primary);
        this.busyScope.addButton(secondary);
    
    }

    @Override
    protected void layoutPage(@NotNull Shell shell) {
        // Created before super.layoutPage because createDialogArea and createButtons register with
        // it; applied only after all controls exist.
        this.busyScope = MnemonicAssigner.create();
        super.layoutPage(shell);
        this.busyScope.apply();
    }

    @Override
    protected void setPrimaryEnabled(boolean enabled) {
        super.setPrimaryEnabled(enabled);
        // Commit & Push follows primary enablement, and its own isEnabled also requires push to be
        // allowed.
        this.commitAndPushButton.setEnabled(enabled);
    }

    @Override
    public void onValue(Object o) {
        FileTree tree = (FileTree)o;
        onTreeUpdated(tree);
    }

    public void onTreeUpdated(FileTree tree) {
        updateError(getSelectionError(), this.messageEditor.getErrorMessage());
    }

    @Override
    public void onChanged(@NotNull BaseControl km) {
        // List toggles swap the visible tree. Amend fills in the previous message only when the
        // editor is empty and the box became checked. Every change re-validates.
        if (km==this.stagedList || km==this.localList) {
            // show appropriate tree
            showActiveTree();
        } else
        if (km==this.amendCheckbox) {
            if (this.messageEditor.getMessage()==null) {
                if (this.amendCheckbox.isSelected()) {
                   loadAmendMessage(this.amendCommit, this.repository, this.messageEditor, this);
                }
            }
        }
        updateError(this.messageEditor.getErrorMessage(), getSelectionError());
    }
    
    @Override
    protected void focusDefault() {
        this.messageEditor.clear();
    }

    @Override
    protected boolean isValid() {
        // State is captured here once, so the getters work without touching widgets afterwards.
        this.commitMessage = this.messageEditor.getMessage();
        this.selection = getActiveTree().getSelection();
        this.localSelected = this.localList.isSelected();
        // A disabled amend checkbox counts as unchecked even if it shows selected.
        this.amendChecked = this.amendCheckbox.isEnabled() && this.amendCheckbox.isSelected();
        this.mergeCommitChecked = this.commitTypeRadio!=null && this.commitTypeRadio.findSelectedButton();
        this.signOffChecked = this.signOffCheckbox!=null && this.signOffCheckbox.isSelected();
        
        // Declining the amend confirmation fails validation.
        if (this.amendChecked && !this.commitValidator.confirmAmend(getTitle(), getDisplayer())) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void finish(int result) {
        String message = this.messageEditor.getMessage();
        // without a stored message the committer receives it, otherwise the store is updated
        if (StringUtil.trimToNull(this.messageStore.getCurrentMessage())==null && this.committer!=null) {
            try {
                // A failed commit is only logged; finishing continues regardless.
                this.committer.commit(message);
            } catch (OperationException e) {
                log.warn(e.getMessage(), e);
            }
        } else {
            this.messageStore.setCurrentMessage(message);
        }
        super.finish(result);
    }

    public @NotNull String getCommitMessage() {
        String s = this.commitMessage;
        return s;
    }

    public @NotNull TreeSelection getSelection() {
        TreeSelection s = this.selection;
        return s;
    }

    public boolean isLocalSelected() {
        return this.localSelected;
    }

    public boolean isAmendChecked() {
        return this.amendChecked;
    }

    public boolean isPushRequested() {
        return this.pushRequested;
    }

    public boolean isMergeCommit() {
        return this.mergeCommitChecked;
    }

    public boolean isSignOffChecked() {
        return this.signOffChecked;
    }

    final FileTree getActiveTree() {
        // Whatever the stack does not show as the staged control counts as the local tree.
        return this.stackContainer.getContent()==this.stagedTreeControl?this.stagedTree:this.localTree;
    }

    private void createFileViews(Composite parent) {
        Composite panel = WidgetFactory.createComposite(parent);
        RadioGroup rb = new RadioGroup();
        
        this.stagedList = new RadioButtonField("Staged Changes", rb, panel);
        this.localList = new RadioButtonField("Local Changes", rb, panel);
        
        this.stackContainer = new LayoutComposite(panel);
        
        CommitFileSelectionListener selectionListener = new CommitFileSelectionListener(this);
        
        this.stagedTree = new FileTree(ChangeImageProvider.INSTANCE);
        this.stagedTreeControl = this.stagedTree.createScrollableTree(200, 450, selectionListener, this.stackContainer);
        fillTree(this.stagedChanges, this.stagedTree);
        
        this.localTree = new FileTree(ChangeImageProvider.INSTANCE);
        // Only the local list honours treeView; the staged list is always scrollable.
        this.localTreeControl = this.treeView?this.localTree.createTree(200, 450, selectionListener, this.stackContainer):this.localTree.createScrollableTree(200, 450, selectionListener, this.stackContainer);
        fillTree(this.localChanges, this.localTree);

        
        // Switching lists is possible only when both change sets are non-empty.
        boolean enable = !this.stagedChanges.isEmpty() && !this.localChanges.isEmpty();
        this.stagedList.setEnabled(enable);
        this.localList.setEnabled(enable);
        
        // choose which change list is shown initially
        if (!sameRepository(this.stagedChanges, this.localChanges) &&
            !this.localChanges.isEmpty() &&
            (!this.filterSelection || (this.stagedChanges.isEmpty())))
        {
            // Local is preselected only for different repositories, non-empty local changes, and
            // no filtering or no staged changes. Otherwise staged is shown, even when empty.
            this.localList.commit();
        } else {
            this.stagedList.commit();
        }
        
        // Shown explicitly because the list listeners are attached only afterwards.
        showActiveTree();

        this.stagedList.addListener(this);
        this.localList.addListener(this);
        
        GridHelper gh = new GridHelper(panel);
        gh.stretchColumnAlt();
        gh.leftSpacingWide();
        gh.stretchColumnAlt();
        gh.leftColumnAlt();
        gh.leftColumn();
        gh.leftSpacingColumn();
        gh.stretchColumn();
        gh.leftSpacingColumn();
        gh.placeControl(this.stagedList.getControl(), 0, 0);
        gh.placeControl(this.localList.getControl(), 0, 2);
        
        gh.placeControl(this.stackContainer, 2, 0, 1, 4);
    }

    private void updateError(String treeError, String editError) {
        String error = StringUtil.emptyToNull(treeError!=null?treeError:editError);
        // The amend and commit-type conflict is checked only when no tree or editor error exists.
        if (error==null && this.commitTypeRadio!=null && this.amendCheckbox.isSelected() && !this.commitTypeRadio.findSelectedButton()) {
            error = "Can't amend and create a merge commit at the same time.";
        }
        // The second argument is true only when all three errors are null.
        setError(error, treeError==null && editError==null && error==null);
    }

    private String getSelectionError() {
        // No error when merging is allowed or the staged list is shown. Otherwise the error is
        // raised only if the local tree has files.
        return this.allowMerge || this.stagedList.isSelected()?null:this.localTree.hasFiles()?"Select at least one file to commit.":null;
    }

    private void showActiveTree() {
        // show the tree of the selected change list
        this.stackContainer.setContent(this.stagedList.isSelected()?this.stagedTreeControl:this.localTreeControl);
    }

    private void fillTree(FileChangeSet changes, FileTree tree) {
        boolean missingCommit = this.commitOptions.isMissing();
        boolean untrackedCommit = this.commitOptions.isUntracked();
        // The missing and untracked options become StatusFilter's staged and local flags. Without
        // filtering, every node is accepted.
        tree.setItems(changes, this.filterSelection?new StatusFilter(this, missingCommit, untrackedCommit):NodeFilter.ACCEPT_ALL);
    }

    private CommitMessageSource createMessageSource() {
        return new CommitPageLogMessageSource(this);
    }

    private static void loadAmendMessage(@Nullable CommitContext refs, ViewContext pi, final CommitMessageEditor messageEditor, PageHandle monitor) {
        // Without an amend commit, there is nothing to load.
        if (refs==null) return;
        // Loads through the task runner; SetMessageTask applies the result on the SWT thread.
        pi.getTaskRunner().submit(new TemplateSearchTask(pi, refs, monitor, messageEditor));
    }

    private static boolean sameRepository(FileChangeSet x, FileChangeSet y) {
        // Compared through their status sets.
        return x.statusSet().sameAs(y.statusSet());
    }
}
