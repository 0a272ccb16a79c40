package norterex;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The program's own compare window: two versions of a file side by side with their changes
 * marked, moving between the changes and on to the next file; a side that is a file of the disk
 * takes changes from the other side and is saved, and closing with unsaved changes asks first.
 */
final class CompareFrame extends ParentFrame implements ModifiedListener, WindowCloser, TextListener {
    @NotNull
    private final String title;
    @NotNull
    private final List<CompareSource> items;
    @NotNull
    private final CompareViewSettings compareSettings;
    @NotNull
    private final ProgressMonitor monitor;
    @NotNull
    private final Context context;
    private final ActionRegistry registry = new ActionRegistry();
    private final MenuBarStructure menuBar = new MenuBarStructure();
    /** The actions of the menus, made once the menus name them and their key strokes. */
    private MenuModel actions;
    /**
     * The sides read the views only when asked, because preview, which getView needs, exists only
     * after createCompositeContent.
     */
    private final MergeSides sides = new MergeSides(() -> LineSequence.of(getView().leftView),
                                                    () -> LineSequence.of(getView().rightView));
    /**
     * True while either side has unsaved edits; onModifiedChanged reads it to put the '*' in the
     * title.
     */
    private final ObservableBoolean modified = new ObservableBoolean(false);
    private FileComparePreview preview;
    private MergeSaveController saveController;

    CompareFrame(@NotNull AppWindow parent, @NotNull String title, @NotNull List<CompareSource> items,
                 @NotNull CompareViewSettings compareSettings, @NotNull ProgressMonitor monitor,
                 @NotNull WindowStateSource bounds) {
        super(parent);
        this.title = title;
        this.items = items;
        this.compareSettings = compareSettings;
        this.monitor = monitor;
        // The dialogs of the window open over it.
        this.context = ConflictTracker.instance.attach(this);
        // A change of either side's flag recomputes the frame's flag and the state of the save
        // action.
        sides.getLeftModified().addListener(source -> updateModified());
        sides.getRightModified().addListener(source -> updateModified());
        setTitle(title);
        // The placement comes from the state kept under "compare", the same key for every compare
        // window.
        setPlacement(bounds.getState("compare"));
    }

    @Override
    @NotNull
    protected Control createCompositeContent(@NotNull Composite parent) {
        // The preview is made here, not in the constructor, and everything that calls getView
        // depends on it.
        preview = new FileComparePreview(items, modified, compareSettings.getSettings(), monitor);
        Composite content = preview.getPreview().createControl(parent);
        // Edits reach textChanged, which sets each side's modified flag.
        getView().leftView.addTextListener(this);
        getView().rightView.addTextListener(this);
        // Whether a change can be taken depends on where the caret stands.
        getView().leftView.addPaintListener((line, column) -> updateActions());
        getView().rightView.addPaintListener((line, column) -> updateActions());
        return content;
    }

    @Override
    protected void onShellCreated(@NotNull Shell shell) {
        MenuStructure file = new MenuStructure(ConflictSolverMenuTexts.fileLabel());
        registry.register(ConflictActions.fileSave, DialogStrings.saveLabel(), DialogStrings.saveDescription())
                .accelerator(83, ModifierKeys.PRIMARY).icon(CompareImages.getSaveIcon(), DialogStrings.saveButtonText());
        file.addAction(ConflictActions.fileSave);
        file.addSeparator();
        MenuExtras.addFileMenuItems(file, registry);
        menuBar.add(file);
        menuBar.add(DiffKeyBindings.createEditMenu(ConflictSolverMenuTexts.editLabel(), true, registry));
        MenuStructure view = new MenuStructure(ConflictSolverMenuTexts.viewLabel());
        DiffKeyBindings.addIgnoreItems(view, registry);
        view.addSeparator();
        ActionBindings.addSettingsAction(view, registry);
        menuBar.add(view);
        menuBar.add(DiffKeyBindings.createNavigationMenu(ConflictSolverMenuTexts.goToLabel(), registry));

        // The menus name every action and key stroke before the model is made; every setAction
        // comes before complete, and the menu bar is filled from the completed model.
        actions = new MenuModel(registry, new ContextRegistry(), new KeyStrokeSettings());
        DiffView diff = getView();
        // true writes the left side, false the right.
        ResultWriter left = new CurrentFileWriter(true);
        ResultWriter right = new CurrentFileWriter(false);
        saveController = new MergeSaveController(left, right, this, sides, context);
        CompareSession find = new CompareSession(diff, monitor, context);
        actions.setAction(ConflictActions.fileSave, saveController);
        actions.setAction(CloseWindowAction.ID, CloseWindowAction.create(this, null, this, actions, this, context));
        actions.setAction(ActionBindings.undoAction, new CommitAction(diff));
        actions.setAction(ActionBindings.redoAction, new RedoAction(diff));
        actions.setAction(ActionBindings.cutAction, new ConditionalAction(diff));
        actions.setAction(ActionBindings.copyAction, new AlwaysEnabledAction(diff));
        actions.setAction(ActionBindings.pasteAction, new SkipAction(diff));
        actions.setAction(ActionBindings.findAction, find);
        actions.setAction(ActionBindings.findNextAction, find.nextAction());
        actions.setAction(ActionBindings.findPreviousAction, find.previousAction());
        actions.setAction(ActionBindings.replaceAction, new RevertAction(diff, monitor, context));
        actions.setAction(ActionBindings.gotoLineAction, new PreviousChangeAction(diff, context));
        actions.setAction(DiffKeyBindings.takeLeft, new TakeAction(diff, true));
        actions.setAction(DiffKeyBindings.takeRight, new TakeAction(diff, false));
        actions.setAction(DiffKeyBindings.ignoreWhitespace, preview.createSaveAction());
        actions.setAction(DiffKeyBindings.ignoreCase, preview.createDiscardAction());
        actions.setAction(ActionBindings.settingsAction, preview.createSelectionAction(context));
        actions.setAction(DiffKeyBindings.previousDiff, preview.createPreviousAction());
        actions.setAction(DiffKeyBindings.nextDiff, preview.createNextAction());
        actions.complete();
        menuBar.populateMenu(actions, null, shell);
    }

    @Override
    protected Control createToolBar(@NotNull Shell shell) {
        // Reads actions, so onShellCreated must have made the model before this runs.
        ToolbarStructure layout = new ToolbarStructure();
        layout.addButton(ConflictActions.fileSave);
        layout.addSeparator(false);
        layout.addButton(DiffKeyBindings.previousDiff);
        layout.addButton(DiffKeyBindings.nextDiff);
        layout.addButton(DiffKeyBindings.ignoreWhitespace);
        layout.addSeparator(false);
        layout.addButton(DiffKeyBindings.takeLeft);
        layout.addButton(DiffKeyBindings.takeRight);
        ToolBar bar = WidgetFactory.createToolBar(shell);
        layout.attachView(new StretchToolBar(bar, true), actions);
        return bar;
    }

    @Override
    protected void onOpen(@NotNull Shell shell) {
        // Actions are updated before the first item is shown; an empty list shows nothing.
        updateActions();
        if (!items.isEmpty()) {
            show(items.get(0));
        }
    }

    @Override
    public boolean requestClose(boolean storePerspective) {
        // Before onShellCreated there is no save controller and nothing to save, so the window may
        // close; otherwise the controller asks about unsaved changes.
        return saveController == null || saveController.confirmClose();
    }

    public void closeWindow() {
        closeAll(false);
    }

    /**
     * Shows the item: its titles above the sides, and only the sides that are files of the disk
     * editable.
     */
    private void show(@NotNull CompareSource item) {
        ComparePreview shown = preview.getPreview();
        // The title labels may be absent; leftLabel stands for both, so rightLabel is set only
        // with it.
        if (shown.leftLabel != null) {
            shown.leftLabel.setText(item.getLeftTitle());
            shown.rightLabel.setText(item.getRightTitle());
        }
        // Only a side backed by a file of the disk is editable, since only that side can be saved.
        getView().leftView.setEditFlag(item.getLeftFile() != null);
        getView().rightView.setEditFlag(item.getRightFile() != null);
        preview.show(item);
    }

    private void updateActions() {
        // Caret moves can come before onShellCreated has made the actions; those are ignored.
        if (actions != null) {
            for (UiAction action : actions.values()) {
                action.update();
            }
        }
    }

    @NotNull
    private DiffView getView() {
        // The cast holds only while the preview's view is a DiffView.
        return (DiffView) preview.getPreview().getView();
    }

    /**
     * An edit marks the side changed while its text differs from the version read last.
     */
    public void textChanged() {
        CompareSource item = (CompareSource) preview.getCurrentItem();
        ComparedFileContents loaded = item != null ? item.getLoaded() : null;
        // Texts shown before or instead of a loaded comparison are no edits.
        if (loaded == null || !preview.getPreview().isLoaded()) {
            return;
        }
        // A side back at its loaded text is unmodified again even without a file; only a side with
        // a file is ever marked modified.
        if (!differs(getView().leftView, loaded.getLeftLines())) {
            sides.getLeftModified().setValue(false);
        } else if (item.getLeftFile() != null) {
            sides.getLeftModified().setValue(true);
        }
        if (!differs(getView().rightView, loaded.getRightLines())) {
            sides.getRightModified().setValue(false);
        } else if (item.getRightFile() != null) {
            sides.getRightModified().setValue(true);
        }
    }

    private static boolean differs(@NotNull AbstractTextView view, @NotNull List lines) {
        // An empty file shows as one empty line, and that counts as no difference.
        if (lines.isEmpty()) {
            return view.getLineCount() > 1 || !view.getLineText(0).isEmpty();
        }
        // Counts must match first: 3 loaded lines against 4 shown differ without comparing any
        // text.
        if (view.getLineCount() != lines.size()) {
            return true;
        }
        for (int i = 0; i < lines.size(); i++) {
            // The views show the lines without the line feed that ends them.
            String line = (String) lines.get(i);
            // Only one trailing "\n" is removed: "abc\n" matches a shown "abc", and "abc\r\n" is
            // compared as "abc\r".
            if (!view.getLineText(i).equals(line.endsWith("\n") ? line.substring(0, line.length() - 1) : line)) {
                return true;
            }
        }
        return false;
    }

    private void updateModified() {
        // The old value is kept to spot the change from modified to unmodified.
        boolean wasModified = modified.getValue();
        modified.setValue(sides.getLeftModified().getValue() || sides.getRightModified().getValue());
        // Saved: the comparison is read again, so its changes are those of the saved files.
        CompareSource item = (CompareSource) preview.getCurrentItem();
        ComparedFileContents loaded = item != null ? item.getLoaded() : null;
        // Undoing edits back to the loaded text also clears the flags, but then the texts equal
        // the loaded ones and nothing is read again.
        if (wasModified && !modified.getValue() && loaded != null
                && (differs(getView().leftView, loaded.getLeftLines()) || differs(getView().rightView, loaded.getRightLines()))) {
            preview.reload();
        }
        if (saveController != null) {
            // Runs after the flag is set, so the save action sees the new state.
            saveController.update();
        }
    }

    public void onModifiedChanged(boolean changed) {
        // The argument is not read; the title follows the frame's own flag.
        setTitle(modified.getValue() ? '*' + title : title);
    }

    /**
     * Saves a side of the shown item to its file, in the item's encoding.
     */
    private final class CurrentFileWriter implements ResultWriter {
        /**
         * true for the left side, false for the right.
         */
        private final boolean left;

        CurrentFileWriter(boolean left) {
            this.left = left;
        }

        @Nullable
        public LineSeparatorSource getSettings() {
            CompareSource item = (CompareSource) preview.getCurrentItem();
            ComparedFileContents loaded = item != null ? item.getLoaded() : null;
            // With no item loaded the separator is null, and it is still wrapped in a holder.
            LineSeparator separator = loaded == null ? null : left ? loaded.getLeftSource() : loaded.getRightSource();
            return new LineSeparatorHolder(separator);
        }

        public void write(@NotNull LineSequence buffer, @Nullable LineSeparator separator) throws IOException {
            // The item is looked up at save time, so the write goes to the item shown then.
            CompareSource item = (CompareSource) preview.getCurrentItem();
            File file = left ? item.getLeftFile() : item.getRightFile();
            // The file is written in the item's codec with the given separator.
            ComparePreviewWriter.writeTo(file, buffer, item.getCodec(), separator);
        }
    }
}
