package norterex;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * The three-way Index Editor window: the local file on the left, the remote file on the right and
 * the merged file in the middle, shown in a merge panel with the compare settings of the
 * application. Its size and place and the layout of its panes are kept for the next opening.
 */
public final class CompareWindow extends ParentFrame {

    private final String title;
    private final StateHolder stateHolder;
    private final CompareSettings2 compareSettings;
    private final RepoRef repoRef;
    private final AcceleratorSet accelerators;
    private final LayoutSettings layoutSettings;
    private final MergeResult model;
    private final TextFileCodec ours;
    private final TextFileCodec theirs;
    private final MergeOptions options;
    private final ProgressMonitor monitor;

    private TitledStatusPanel mergePanel;

    /**
     * Reads the three files, each with its own text settings: the local file with base, the
     * remote one with ours and the merged one with theirs.
     */
    @NotNull
    public static MergeResult createThreeWayModel(@NotNull File local, @NotNull File remote, @NotNull File merge,
                                                  @NotNull TextFileCodec base, @NotNull TextFileCodec ours,
                                                  @NotNull TextFileCodec theirs) throws IOException {
        List localLines = FileComparison.parse(new FileSource(local), base).getEntries();
        List remoteLines = FileComparison.parse(new FileSource(remote), ours).getEntries();
        List mergeLines = FileComparison.parse(new FileSource(merge), theirs).getEntries();
        return new MergeResult(localLines, remoteLines, mergeLines, true, true, true);
    }

    public CompareWindow(@NotNull AppWindow shell, @NotNull String title, @NotNull StateHolder stateHolder,
                         @NotNull CompareSettings2 compareSettings, @NotNull RepoRef repoRef,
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
        setPlacement(bounds.getState("indexEditor"));
    }

    @Override
    @NotNull
    protected Control createCompositeContent(@NotNull Composite parent) {
        Composite mainPanel = WidgetFactory.createComposite(parent);
        GridLayout layout = new GridLayout(1, false);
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

    @Override
    protected void closeAll() {
        super.closeAll();
        // The layout of the panes is kept for the next Index Editor.
        if (this.mergePanel != null) {
            this.layoutSettings.setLayout(this.mergePanel.getLayoutState());
        }
    }
}
