package norterex;

import java.util.Collections;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Creates the file table and stores it in the panel, which has no tree until createControl runs.
 */
class FileListTab extends FocusablePanel {

  final FileListPanel panel;

  FileListTab(FileListPanel panel, String id, String title, FocusManager focusManager) {
    super(id, title, focusManager);
    this.panel = panel;
  }

  @Override
  @NotNull
  protected Control createControl(@NotNull Composite parent) {
    BorderFrame content = BorderFrame.createChecked(parent);
    panel.tree = new ColumnTable(true, content.getComposite());
    panel.tree.addColumn(new ChangedFileNameColumn());
    panel.tree.addColumn(new ModificationColumn());
    panel.tree.addColumn(new RelativeDirectoryColumn());
    panel.tree.addColumn(new RenamedPathColumn());
    // Column widths are given in the same order as the columns added above.
    panel.tree.setColumnWidths(3, 5, 50, 100);
    // Starts sorted by the Name column; the string must match ChangedFileNameColumn's title.
    panel.tree.setSortOrder(new TableSortState[]{new TableSortState("Name", false)});
    panel.tree.initColumns();
    panel.tree.setMatcher(new NameLabelProvider(this, false));
    // This local shadows the panel field; the padded composite is the control returned to the tab.
    Composite panel = content.applyPadding();
    return panel;
  }

  @Override
  protected Set focusControls() {
    return Collections.singleton(panel.tree.getControl());
  }
}
