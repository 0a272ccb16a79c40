package norterex;

import java.util.Comparator;
import java.util.List;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;

/**
 * Base for a branch tree panel. Subclasses provide the refresh task, and the repository stays null
 * until setRepository is called.
 */
public abstract class AbstractBranchPanel implements SelectionOwner {
    private final BranchPanelContext commitMenu;
    final BranchManagerView treeModel;
    final RebaseDialogController treeViewer;
    private final ListenerHolder menuHandler;
    private FocusablePanel branchSelection;
    ToolBar toolBar;
    private ProjectContext repository;


    protected abstract CancellableTask createRenderer(ProjectContext repository, Object selection, ResultHolder controller);

    protected AbstractBranchPanel(@NotNull BranchTreeSource source, @NotNull TreeItemHandler itemHandler, @NotNull GroupLabelProvider reporter, @NotNull BranchPanelContext repositoryContext, CheckedItems selectionListener, @NotNull Comparator comparator) {
        this.commitMenu = repositoryContext;
        // treeModel must be built first, because both the controller and the menu handler below
        // depend on it.
        treeModel = new BranchManagerView(source, selectionListener, itemHandler, reporter, comparator);
        treeViewer = new RebaseDialogController(this, treeModel, repositoryContext);
        menuHandler = new ListenerHolder(this, selectionListener);
    }

    protected final List getCommits() {
        return treeModel.getSelectedRefs();
    }

    protected final List getBranches() {
        return treeModel.getAllRefs();
    }

    protected final List getTags() {
        return treeModel.getFocusedRefs();
    }

    public final Object getSelectedItem() {
        return treeModel.getSettings();
    }

    public final ProjectContext getRepository() {
        return repository;
    }

    public final void refresh() {
        treeViewer.refresh();
    }

    public final FocusablePanel createBranchSelection(@NotNull String title, FocusManager focusManager) {
        branchSelection = new ControlPanel(this, title, "Branches", focusManager);
        return branchSelection;
    }

    public final Control createControl(@NotNull Composite composite) {
        // The menu handler binds only after the tree control exists, so it must be bound after
        // createTree.
        Control control = treeModel.createControl(composite);
        // A result read after the panel's window closed is dropped, not shown in the disposed tree.
        control.addDisposeListener(event -> treeViewer.cancel());
        treeModel.bindTreeAccessibility(commitMenu.getWorkingTree(), commitMenu.getConfig());
        menuHandler.bind(treeModel);
        return control;
    }

    public final void addSelectionListener(ValueListener listener) {
        menuHandler.addListener(listener);
    }

    protected void onDispose() {
        treeModel.deleteSelected();
    }

    public final void addMenuItem(@NotNull UiAction action) {
        treeModel.registerAction(action);
    }

    public final void addKeyBinding(@NotNull UiAction action) {
        // Every action registered here gets the same keystroke, built only from the modifier mask.
        KeyStroke keyStroke = KeyStroke.getInstance(KeyModifiers.modifierMask);
        treeModel.registerAction(action, keyStroke);
    }

    protected final void setRepository(ProjectContext repository) {
        this.repository = repository;
    }

    public final void enableToolBar() {
        treeModel.setToolBarEnabled(true);
    }

    public final void disableToolBar() {
        // Disabling also clears the repository, so getRepository returns null until setRepository
        // is called again.
        setRepository(null);
        treeModel.setToolBarEnabled(false);
    }

    public void selectBranch(@NotNull String remote, @NotNull String branch) {
        // This is a no-op until createBranchSelection has created the panel.
        if (branchSelection == null) {
            return;
        }
        // The panel is reset before the new branch is selected in the tree.
        branchSelection.reset();
        treeModel.selectBranch(remote, branch);
    }
}
