package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Checkbox dialog that lists new remote branches; it exposes the checked ones once the user
 * confirms.
 */
final class FetchBranchesDialog extends ManagedAction {

    private ColumnTable table;
    private List selectedBranches;

    public FetchBranchesDialog(Set newBranches, WindowStateSource windowState, Context context) {
        super(SWT.SHEET | SWT.DIALOG_TRIM | SWT.RESIZE, "Fetch remote branches", "Select the branches to fetch from the remote repository.", context);
        if (newBranches == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        if (windowState == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        if (context == null) throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        // The set is copied into a list sorted by short name, so the initial order is stable and
        // not hash order.
        this.selectedBranches = new ArrayList(newBranches);
        Collections.sort(selectedBranches, new BranchSortKeyComparator(this));
        this.setTitle(Titles.fetchTitle());
        this.getPrimaryAction().setText("Fetch");
        // Position and size are remembered under "git.fetchMore"; 400 is passed as the default.
        this.setBounds(windowState.getState("git.fetchMore", 400));
    }

    @Override
    protected Control createContents(Composite parent) {
        if (parent == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        this.table = new ColumnTable(false, parent);
        this.table.addColumn(new RemoteBranchLabelProvider(this, "Branch"));
        this.table.enableCheckboxes();
        this.table.enableSorting();
        this.table.setDefaultAction(this.getPrimaryAction());
        // Each checkbox change re-runs execute, so the validation state follows the checked items.
        this.table.addChangeListener(new FetchBranchesRowsListener(this));
        this.table.setItems(selectedBranches);
        this.table.refresh();
        Control control = this.table.getControl();
        if (control == null) throw new IllegalStateException("@NotNull method must not return null");
        return control;
    }

    @Override
    protected void onExecute() throws ActionAbortException {
        super.onExecute();
        // With nothing checked the step aborts, which blocks confirming.
        if (this.table.getCheckedItems().size() == 0) {
            throw new ActionAbortException();
        }
    }

    @Override
    protected boolean canProceed() {
        // This replaces the full branch list with the checked items; from now on
        // getSelectedBranches returns only the chosen ones.
        this.selectedBranches = this.table.getCheckedItems();
        return this.selectedBranches.size() > 0;
    }

    public List getSelectedBranches() {
        return selectedBranches;
    }

}
