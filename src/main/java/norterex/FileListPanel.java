package norterex;

import java.util.List;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

final class FileListPanel {

  private final CacheDir context;
  private final FileListController viewer;

  private FocusablePanel tab;
  ColumnTable tree;

  /**
   * The controller receives this panel while tree is still null; tree is set once the tab builds
   * its control.
   */
  public FileListPanel(@NotNull CacheDir context, @NotNull RepositoryCache repositoryCache, @NotNull Dispatcher icons, @NotNull ProcessListener viewContext) {
    this.context = context;
    viewer = new FileListController(this, repositoryCache, icons, viewContext);
  }

  /**
   * Calling this before createTab's control has been created fails because tree is still null.
   */
  public boolean hasFocus() {
    return tree.hasFocus();
  }

  public @NotNull ColumnTable getTree() {
    return tree;
  }

  /**
   * The table of the files, whose selection the log window's actions follow; it exists once the
   * tab has built its control.
   */
  public @NotNull ColumnTable getContext() {
    return tree;
  }

  /**
   * Builds the panel's tab, the way the log window adds its panels.
   */
  public FocusablePanel create(FocusManager focusManager) {
    return createTab(focusManager);
  }

  public FocusablePanel createTab(FocusManager focusManager) {
    tab = new FileListTab(this, "files", Labels.getFilesTitle(), focusManager);
    return tab;
  }

  public void configureMenus(@NotNull RefViewMenus menus, @NotNull Shell shell) {
    // Enter runs the open-file action on the table.
    tree.bindAction(menus.getActions().getAction(ActionIds.OPEN_FILE), KeyStroke.getInstance(SWT.CR));
    tree.setContextMenu(menus.createContextMenu(shell));
  }

  public void open(@NotNull FileListInput file, @NotNull VfsPath entry) {
    viewer.open(context, file, entry);
  }

  /**
   * Shows the files of the input; a path given with it is selected once the files are loaded.
   */
  public void show(@NotNull FileListInput input, Object selection) {
    viewer.open(context, input, selection instanceof VfsPath ? (VfsPath) selection : null);
  }

  public void refresh() {
    viewer.refresh();
  }

  /**
   * An explicitly given node is selected first; otherwise the first row is selected, and an empty
   * list leaves nothing selected.
   */
  public void setItems(@NotNull List<? extends ChangedFileRow> items, ChangedFileRow node) {
    setTableItems(items);
    if (node != null) {
      tree.select(node);
    } else if (items.size() > 0) {
      tree.selectFirst();
    }
  }

  public void clear() {
    viewer.clear();
  }

  /**
   * The tab title shows the row count, for example "Files (3)"; with no rows it shows just the
   * title.
   */
  private void setTableItems(@NotNull List<? extends ChangedFileRow> items) {
    tree.setItems(items);
    StringBuilder textBuilder = new StringBuilder();
    textBuilder.append(Labels.getFilesTitle());
    int size = items.size();
    if (size > 0) {
      textBuilder.append(" (");
      textBuilder.append(size);
      textBuilder.append(")");
    }
    tab.setTitle(textBuilder.toString());
  }
}
