package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Modal list of candidate commits, sorted by date; OK is enabled only while a row is selected.
 */
final class CommitChooserDialog extends ButtonBarPage {
    private final List commits;
    private final SettingsProvider refs;
    private final boolean multiple;
    private CommitNode selected;
    private ColumnTable table;

    public CommitChooserDialog(@NotNull List commits, @NotNull SettingsProvider refs, boolean multiple, @NotNull Context context) {
        super(SWT.SHEET | SWT.DIALOG_TRIM | SWT.RESIZE, context);
        this.commits = commits;
        this.refs = refs;
        this.multiple = multiple;
        this.setTitle("Select Commit");
        this.getOkAction().setLabel("Select");
    }

    @Override
    @NotNull
    protected Control createControl(@NotNull Composite parent) {
        this.table = new ColumnTable(true, parent);
        CommitKeyMapper keyMapper = new CommitKeyMapper(this);
        CommitColumnModel columns = new CommitColumnModel(this.table, this.refs, CommitColumns.messageTitle(), keyMapper);
        columns.addMainColumns(true);
        // Detail columns are shown only when multiple is true, which the caller sets from the
        // expand-all state.
        columns.addDetailColumns(this.multiple);
        this.table.initialize();
        this.table.setPreferredSize(new Point(400, 200));
        this.table.setItems(this.commits);
        this.table.setSortStates(new TableSortState[]{new TableSortState(CommitColumnModel.dateColumn, true)});
        this.table.setModel(new CommitTreeModel(keyMapper));
        this.table.build();
        this.table.addRefreshListener(new CommitDialogRefreshListener(this));
        this.table.bindAction(this.getOkAction(), null);
        // Sets the OK state right away, before any selection event has fired.
        this.updateSelection();
        Control control = this.table.getControl();
        if (control == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return control;
        }
    }

    @NotNull
    public CommitNode getSelected() {
        CommitNode selected = this.selected;
        if (selected == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return selected;
        }
    }

    final void updateSelection() {
        this.selected = (CommitNode)this.table.getSelectedItem();
        this.getOkAction().setEnabled(this.selected != null);
    }
}
