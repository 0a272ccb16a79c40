package norterex;

import java.io.IOException;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Dialog hosting the three-way merge panel; tracks a modified flag shown as a leading '*' in the
 * title and asks before closing with unsaved merge changes.
 */
public class ConflictSolverDialog extends ParentFrame implements ModifiedListener, WindowCloser {

    private final Context context;
    private final ConflictSolverContext settings;
    private final WindowStateSource configuration;
    private final LayoutSettings viewStateStore;
    private final ConflictSolverHandler saveHandler;
    private final String title;
    private final DeepCopier solverSupplier;
    private final StandardActions standardActions;

    private @Nullable TitledStatusPanel mergePanel;
    private @Nullable ToolsMenuContribution controller;

    @NotNull
    public static MergeOutput loadMergeInput(@NotNull final ToolPaths paths) throws IOException {
        // Base lines come from the tool file, left from the working dir and right from the icon
        // file, each read with its own settings.
        List baseLines = FileComparison.parse(new FileSource(paths.getToolFile()), paths.getToolSettings()).getLines();
        List leftLines = FileComparison.parse(new FileSource(paths.getWorkingDir()), paths.getArgsSettings()).getLines();
        FileComparison right = FileComparison.parse(new FileSource(paths.getIconFile()), paths.getEnvSettings());
        List rightLines = right.getLines();

        // Note the argument order: right lines are passed before left lines.
        MergeResult mergeResult = new MergeResult(baseLines, rightLines, leftLines, false, true, false);

        // The right comparison is returned alongside the result so callers keep its source, not
        // only its lines.
        return new MergeOutput(mergeResult, right);
    }

    public ConflictSolverDialog(@Nullable final String title,
                                @NotNull final ConflictSolverContext settings,
                                @NotNull final AppWindow parent,
                                final WindowStateSource configuration,
                                @NotNull final StandardActions standardActions) {

        super(parent);

        this.title = title;
        this.settings = settings;
        this.configuration = configuration;
        this.standardActions = standardActions;
        this.viewStateStore = settings.getLayoutSettings();
        this.solverSupplier = CompareViewSettings.createPage(settings.getCompareSettings());
        // Registers this dialog with the tracker; the returned context is used for confirmations
        // and save checks.
        this.context = ConflictTracker.instance.attach(this);
        this.saveHandler = settings.getSolverHandler();

        // Sets the title to the plain title and queues the unmodified state before the stored
        // window placement is applied.
        onModifiedChanged(false);
        setPlacement(configuration.getState("conflictSolver"));
    }

    @Override
    @NotNull
    protected Control createCompositeContent(@NotNull final Composite parent) {
        Composite mainPanel = WidgetFactory.createComposite(parent);
        SelectionHandler selectionHandler = new ConflictSelectionHandler(this.settings.getEnvironment());
        ProgressMonitor monitor = this.settings.getMonitor();

        // The merge panel must exist before createSolverPanel runs, which installs a position sink
        // on it.
        this.mergePanel = new TitledStatusPanel(mainPanel, this.viewStateStore.getLayout(), true, selectionHandler, monitor, (DiffSettingsApplier) this.solverSupplier.getResult());

        layoutContent(this.mergePanel.getComponent(), this.createSolverPanel(mainPanel), mainPanel);
        return mainPanel;
    }

    @Override
    protected void onShellCreated(final Shell shell) {
        // Runs after content creation, so mergePanel is already set when the controller is built.
        // The menus of the conflict solver are this window's.
        this.settings.getActions().setWindow(this);
        // The actions read the conflict solver settings of the preferences: its view options and
        // the external solver.
        final ActionSettings actionSettings = this.settings.getPreferences().getActionRegistry();
        this.controller = new ToolsMenuContribution(this.mergePanel,
                this.context,
                actionSettings::getConflictSolverSettings,
                this,
                this.standardActions,
                this,
                this.settings.getActions(),
                new ActionScope(this.context, null),
                this.settings.getSearchOptions(),
                this.saveHandler);

        this.mergePanel.setViewOptions(actionSettings.getConflictSolverSettings().getViewOptions());
        this.controller.initialize();
    }

    @Override
    protected void onOpen(@NotNull final Shell shell) {
        // Depends on onShellCreated having set controller; calling it earlier throws a
        // NullPointerException.
        this.controller.attach(this);
    }

    @Override
    protected Control createToolBar(@NotNull final Shell shell) {
        return this.controller.createToolBar(shell);
    }

    /**
     * Closes the window as its close button does, asking first about unsaved changes.
     */
    public void closeWindow() {
        closeAll(false);
    }

    public void onModifiedChanged(final boolean modified) {
        // A null title gives "*null" when modified, since a char plus a null String concatenates
        // "null".
        setTitle(modified ? '*' + this.title : this.title);
        // Saved: a later close does not ask about the changes.
        if (!modified && this.mergePanel != null) {
            commitChanges();
        }
        // The visible modified state is applied later on the UI queue rather than immediately.
        Fonts.invokeLater(new ToggleDialogTask(this, modified));
    }

    @Override
    public boolean requestClose(boolean storePerspective) {
        FileCompareController compare = this.controller.getCompareController();
        // Nothing edited in the compare view, so close without prompting.
        if (compare.isNotModified()) {
            return true;
        }

        boolean hasChanges = this.mergePanel.hasChanges();
        // An edited result asks to save or discard it; cancelling that question, or a failed
        // save, cancels the close.
        if (!compare.confirmDiscard()) {
            return false;
        }

        // The handler is consulted only when the right side changed and the left did not.
        boolean rightChanged = compare.isRightChanged() && !compare.isLeftChanged();
        return !rightChanged || this.saveHandler.checkReady(hasChanges, this.context);
    }

    @Override
    protected void onClose(@NotNull final Shell shell) {
        // Clears the '*' marker before the shell goes away.
        onModifiedChanged(false);
        super.onClose(shell);
    }


    @Override
    protected void closeAll() {
        // Super runs first; afterwards the controller is unbound and the panel layout persisted
        // for the next opening.
        super.closeAll();

        this.controller.unbind();
        this.viewStateStore.setLayout(this.mergePanel.getLayoutState());
    }

    public void applyResult(@NotNull final MergeResult mergeResult,
                            @NotNull final String title,
                            @NotNull final String mergedFilename,
                            @NotNull final String imageText,
                            final ResultWriter writer,
                            @NotNull final LineSeparatorSource lineSeparatorSource) {

        this.mergePanel.setTitle(title);
        this.mergePanel.setHint(imageText);
        this.mergePanel.setSubtitle(mergedFilename);
        // The result must be installed before reading the output lines and name passed to save
        // below.
        this.mergePanel.setMergeResult(mergeResult, null);

        FileCompareController controller = this.controller.getCompareController();
        controller.setModel(this.mergePanel.getOutputView(), this.mergePanel,
                writer, lineSeparatorSource);
    }

    /**
     * The files that the external conflict solver is started on from this window, and the
     * encoding of the merged file.
     */
    public void setToolPaths(@NotNull final ToolPaths paths, @NotNull final String encoding) {
        this.mergePanel.setToolPaths(paths, encoding);
    }

    protected final void commitChanges() {
        // Drops the panel's change record so a later close does not prompt.
        this.mergePanel.clearChanges();
    }


    /**
     * The merge panel fills the window above the status bar.
     */
    private static void layoutContent(@NotNull final Composite content, final Control statusBar, final Composite parent) {
        GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.verticalSpacing = 0;
        parent.setLayout(layout);
        content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        statusBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    }

    private Control createSolverPanel(final Composite parent) {
        FormBuilder builder = new FormBuilder(parent);
        KeyedSink statusBar = builder.addPanel(StatusText.getReadyStatus());

        PositionTracker caretPosition = new PositionTracker(builder);
        // Caret movements in the merge panel are reported to the status bar's position tracker.
        this.mergePanel.setPositionSink(caretPosition.createSink());

        Control controls = builder.finish();
        Validator.prepare(this, statusBar, new ChangeListenerAdapter(1));

        return controls;
    }
}
