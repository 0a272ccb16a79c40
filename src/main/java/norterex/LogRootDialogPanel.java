package norterex;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Dialog for choosing log roots: a ref tree over the repository plus a toggle for tracked remote
 * branches.
 */
public final class LogRootDialogPanel extends DialogPanel {
    //~--- fields -------------------------------------------------------------

    private final CacheDir repository;
    private final boolean allBranches;
    private final RootsManager host;
    private final RefTreePanel selector;

    //~--- constructors -------------------------------------------------------

    public LogRootDialogPanel(CacheDir repository, boolean allBranches, RootSet rootSet,
                              GraphPaintContext paintContext, RootsManager host, RootSelectorBase rootSelector,
                              WindowStateSource windowState, Context context) {
        super(rootSet, new NodeFactory(), rootSelector, context);

        // Argument numbers count constructor parameters from 0. Index 1 is the boolean, so it has
        // no check.
        if (repository == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        if (rootSet == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }

        if (paintContext == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }

        if (host == null) {
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        }

        if (rootSelector == null) {
            throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
        }

        if (windowState == null) {
            throw new IllegalArgumentException("Argument 6 for @NotNull parameter must not be null");
        }

        if (context == null) {
            throw new IllegalArgumentException("Argument 7 for @NotNull parameter must not be null");
        }

        this.repository = repository;
        this.allBranches = allBranches;
        this.host = host;

        //~--- code ---------------------------------------------------------

        selector = RefTreePanel.create(paintContext, getNodeFactory(),
                                        new RefTreeBuilder(true, true, true));
        // Window state is kept under "git.log.rootSelector", with 400 and 330 passed as the
        // defaults to getState.
        applyState(windowState.getState("git.log.rootSelector", 400, 330));
    }

    //~--- methods ------------------------------------------------------------

    protected Control createContents(Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        //~--- local variables ----------------------------------------------

        Composite body     = WidgetFactory.createComposite(parent);
        // The tree view is created inside body, before its styles are set and before the grid
        // places it.
        Control browserMgr = selector.createView(body);
        // The rows of the dialog's tree carry check boxes: the checked refs are the log's roots.
        selector.treeModel.treeViewer.showCheckStates(selector.treeModel.contentProvider);

        //~--- code ---------------------------------------------------------

        selector.setStyles(null, null, null, null, null, null, null, null, null);

        // The toggle acts on the same host the dialog got. It changes the host's settings
        // directly, not a copy kept by the dialog.
        UiAction toggleAction = new ToggleTrackedBranchesAction(host);
        toggleAction.setLabel("Include tracked remote branches");

        Button toggleButton = ButtonFactory.createLabeledButton(toggleAction, body);

        // Registers the button so its label takes part in mnemonic assignment.
        MnemonicAssigner.createGroup().addButton(toggleButton);

        //~--- code ---------------------------------------------------------

        GridHelper grid = new GridHelper(body);
        // The grid is finished before the controls are placed: the tree at 0,0 and the toggle
        // button at 2,0.
        grid.leftColumnAlt();
        grid.leftColumn();
        grid.leftSpacingColumn();
        grid.leftColumn();
        grid.placeControl(browserMgr, 0, 0);
        grid.placeControl(toggleButton, 2, 0, true, true, true, false);

        //~--- return values ------------------------------------------------

        if (body == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }

        return body;
    }

    /**
     * The base refresh runs first, then the tree is reloaded from the repository using the
     * allBranches flag.
     */
    protected void refreshSelector() {
        super.refreshSelector();
        selector.update(repository, allBranches, true);
        selector.schedule(new UiAction("Check Roots") {
            protected void execute() {
                checkCurrentRoots(NodeTreeView.flatten(selector.treeModel.treeViewer));
            }
        });
    }
}
