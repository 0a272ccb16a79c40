package norterex;

import java.text.DateFormat;

import org.eclipse.jgit.blame.BlameResult;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Top-level blame window for one file: each line of the file with the commit, author and date that
 * last changed it, and its line number in that commit.
 */
public final class BlameFrame extends ParentFrame {

  private static final String[] COLUMNS = {"Commit", "Author", "Date", "Line", "Text"};

  /**
   * Attached when the field is initialized, before the constructor body runs, so the context
   * exists when initialize builds the frame.
   */
  private final Context context = ConflictTracker.instance.attach(this);
  @NotNull
  private final ProjectLocation graph;
  @NotNull
  private final CommitId commitId;
  @NotNull
  private final BlameResult result;
  @NotNull
  private final ProjectContext paths;
  @NotNull
  private final AppWindow owner;
  /** The preferences' date formats, which the dates of the lines are shown in. */
  @NotNull
  private final DateFormatProvider dateFormats;

  public BlameFrame(@NotNull ProjectLocation graph, @NotNull CommitId commitId, @NotNull BlameResult result,
                    @NotNull AppContext appContext, @NotNull ProjectContext paths) {
    // The frame manager of the settings folder becomes the owning window.
    this(graph, commitId, result, appContext.getSettingsFolder().getFrameManager(), paths, appContext.getFormatter());
  }

  public BlameFrame(@NotNull ProjectLocation graph, @NotNull CommitId commitId, @NotNull BlameResult result,
                    @NotNull AppWindow owner, @NotNull ProjectContext paths, @NotNull DateFormatProvider dateFormats) {
    super(owner);
    if (graph == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    this.graph = graph;
    this.commitId = commitId;
    this.result = result;
    this.paths = paths;
    this.owner = owner;
    this.dateFormats = dateFormats;
    // Called last, so every field is set before the frame is built.
    initialize();
  }

  @NotNull
  public ProjectLocation getGraph() {
    return graph;
  }

  /**
   * The context of the frame, in which what follows the blame shows its dialogs.
   */
  @NotNull
  public Context getBlameResult() {
    return context;
  }

  /**
   * Deactivating restores a minimized frame without focusing it; activating brings it to front.
   */
  public void setActive(boolean active) {
    if (active) {
      activate();
    } else {
      getShell().setMinimized(false);
    }
  }

  @Override
  protected void onOpen(@NotNull Shell shell) {
    // The title reads as: file name, " - Blame at ", the abbreviated commit, " - ", the repository
    // folder's name.
    setTitle(graph.getName() + " - Blame at " + CommitIds.abbreviate(commitId) + " - "
             + paths.getRootDirectory().getName());
  }

  @NotNull
  @Override
  protected Control createCompositeContent(@NotNull Composite parent) {
    Composite composite = WidgetFactory.createComposite(parent);
    composite.setLayout(new FillLayout());
    // Multi-selection is allowed, but the menu action needs exactly one selected row.
    Table table = new Table(composite, SWT.FULL_SELECTION | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
    table.setHeaderVisible(true);
    for (String title : COLUMNS) {
      new TableColumn(table, SWT.LEFT).setText(title);
    }
    DateFormat dateFormat = dateFormats.getDateTimeFormat();
    // One row per line of the blamed file's content.
    int count = result.getResultContents().size();
    for (int i = 0; i < count; i++) {
      TableItem item = new TableItem(table, SWT.NONE);
      RevCommit commit = result.getSourceCommit(i);
      PersonIdent author = result.getSourceAuthor(i);
      item.setText(new String[] {
        commit != null ? CommitIds.shortId(CommitIds.of(commit)) : "",
        author != null ? author.getName() : "",
        author != null ? dateFormat.format(author.getWhen()) : "",
        commit != null ? String.valueOf(result.getSourceLine(i) + 1) : "",
        result.getResultContents().getString(i)
      });
    }
    // Packed after the rows are filled, so the widths fit the content.
    for (TableColumn column : table.getColumns()) {
      column.pack();
    }
    table.setMenu(createMenu(table));
    return composite;
  }

  /**
   * The menu of the lines: blames the file as it stood before the commit of the selected line.
   */
  @NotNull
  private Menu createMenu(@NotNull final Table table) {
    Menu menu = new Menu(table);
    final MenuItem older = new MenuItem(menu, SWT.PUSH);
    older.setText("Blame Previous Revision");
    // Enablement is worked out anew each time the menu opens.
    menu.addListener(SWT.Show, event -> older.setEnabled(table.getSelectionCount() == 1
                                                         && olderRevision(result, table.getSelectionIndex()) != null));
    older.addListener(SWT.Selection, event -> {
      int line = table.getSelectionIndex();
      // No selection gives index -1.
      Revision revision = line >= 0 ? olderRevision(result, line) : null;
      if (revision != null) {
        // Uses the line's source path, which differs from this frame's file when renames were
        // followed; follow-renames is always on here.
        BlameListener.show(paths, revision, VfsPath.create(result.getSourcePath(line)), true, context, owner, dateFormats);
      }
    });
    return menu;
  }

  /**
   * The first parent of the commit that last changed the line, or null for a line of a root
   * commit.
   */
  @Nullable
  static Revision olderRevision(@NotNull BlameResult result, int line) {
    RevCommit commit = result.getSourceCommit(line);
    // Null also for a line that has no source commit.
    if (commit == null || commit.getParentCount() == 0) {
      return null;
    }
    // Only the first parent is followed; the other parents of a merge are ignored.
    return new RevisionAlias(CommitIds.of(commit.getParent(0)));
  }
}
