package norterex;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * The three-way Index Editor window: the local file on the left, the remote file on the right and
 * the merged file in the middle, shown in a merge panel with the compare settings of the
 * application. Its size and place and the layout of its panes are kept for the next opening.
 */
public final class CompareWindow extends ParentFrame {

    private final String title;
    private final StateHolder stateHolder;
    private final CompareViewSettings compareSettings;
    private final RepoRef repoRef;
    private final AcceleratorSet accelerators;
    private final LayoutSettings layoutSettings;
    private final MergeResult model;
    private final TextFileCodec ours;
    private final TextFileCodec theirs;
    private final MergeOptions options;
    private final ProgressMonitor monitor;

    private TitledStatusPanel mergePanel;
    private FileCompareController saveController;

    /**
     * Reads the three files, each with its own text settings: the local file with base, the
     * remote one with ours and the merged one with theirs.
     */
    @NotNull
    public static MergeResult createThreeWayModel(@NotNull File local, @NotNull File remote, @NotNull File merge,
                                                  @NotNull TextFileCodec base, @NotNull TextFileCodec ours,
                                                  @NotNull TextFileCodec theirs) throws IOException {
        // Each file is parsed in full before the window exists. An IO failure on any of the three
        // aborts the whole model.
        List localLines = FileComparison.parse(new FileSource(local), base).getEntries();
        List remoteLines = FileComparison.parse(new FileSource(remote), ours).getEntries();
        List mergeLines = FileComparison.parse(new FileSource(merge), theirs).getEntries();
        // All three sides are marked as loaded.
        return new MergeResult(localLines, remoteLines, mergeLines, true, true, true);
    }

    public CompareWindow(@NotNull AppWindow shell, @NotNull String title, @NotNull StateHolder stateHolder,
                         @NotNull CompareViewSettings compareSettings, @NotNull RepoRef repoRef,
                         @NotNull AcceleratorSet accelerators, @NotNull LayoutSettings layoutSettings,
                         @NotNull MergeResult model, @NotNull TextFileCodec ours, @NotNull TextFileCodec theirs,
                         @NotNull MergeOptions options, @NotNull ProgressMonitor monitor,
                         @NotNull WindowStateSource bounds) {
        super(shell);
        this.title = title;
        this.stateHolder = stateHolder;
        this.compareSettings = compareSettings;
        this.repoRef = repoRef;
        this.accelerators = accelerators;
        this.layoutSettings = layoutSettings;
        this.model = model;
        this.ours = ours;
        this.theirs = theirs;
        this.options = options;
        this.monitor = monitor;
        setTitle(title);
        // Place and size are kept under "indexEditor" for the next opening.
        setPlacement(bounds.getState("indexEditor"));
        // The opener only opens the window, so its content is built here.
        initialize();
    }

    @Override
    @NotNull
    protected Control createCompositeContent(@NotNull Composite parent) {
        Composite mainPanel = WidgetFactory.createComposite(parent);
        GridLayout layout = new GridLayout(1, false);
        // No margins, so the merge panel reaches the edges of the window.
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        mainPanel.setLayout(layout);

        SelectionHandler selectionHandler = new ConflictSelectionHandler(new ConflictMarkerMatcher());
        this.mergePanel = new TitledStatusPanel(mainPanel, this.layoutSettings.getLayout(), true, selectionHandler,
                this.monitor, this.compareSettings);
        this.mergePanel.getComponent().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        this.mergePanel.setTitle(this.title);
        this.mergePanel.setMergeResult(this.model, null);
        return mainPanel;
    }

    /**
     * The edited middle version is saved, with Ctrl+S or when the window closes, through the
     * writer that the opener hands in as its options (the Index Editor's writes the index).
     */
    @Override
    protected void onOpen(@NotNull Shell shell) {
        // The title gets a leading '*' while there are unsaved edits.
        this.saveController = new FileCompareController(modified -> setTitle(modified ? '*' + this.title : this.title), this.options.getContext());
        this.saveController.setModel(this.mergePanel.getOutputView(), this.mergePanel,
                this.options instanceof ResultWriter ? (ResultWriter) this.options : null, this.theirs);
        final Listener saveKey = event -> {
            // The filter sees keys for the whole display, so it acts only while this shell is
            // active. MOD1 is Ctrl, or Command on macOS.
            if (shell.getDisplay().getActiveShell() == shell && (event.stateMask & SWT.MOD1) != 0 && event.keyCode == 's') {
                this.saveController.saveLeft();
                // Setting doit to false keeps the key from also reaching the focused widget.
                event.doit = false;
            }
        };
        shell.getDisplay().addFilter(SWT.KeyDown, saveKey);
        // A display filter outlives the shell, so it is removed when the shell is disposed.
        shell.addDisposeListener(event -> event.display.removeFilter(SWT.KeyDown, saveKey));
        // Without a tool bar nothing else lays out the content after it was built.
        shell.layout(true, true);
    }

    /**
     * An unsaved edit asks to save it first; cancelling that keeps the window open.
     */
    @Override
    protected void onClose() throws CloseVetoException {
        // saveController is still null if the window closes before onOpen has run.
        if (this.saveController != null && !this.saveController.confirmDiscard()) {
            throw new CloseVetoException();
        }
        super.onClose();
    }

    @Override
    protected void closeAll() {
        super.closeAll();
        // The layout of the panes is kept for the next Index Editor.
        if (this.mergePanel != null) {
            this.layoutSettings.setLayout(this.mergePanel.getLayoutState());
        }
    }
}
