package norterex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.jgit.diff.DiffEntry;
import org.eclipse.jgit.diff.DiffFormatter;
import org.eclipse.jgit.diff.RawTextComparator;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.jgit.treewalk.CanonicalTreeParser;
import org.eclipse.jgit.treewalk.EmptyTreeIterator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Changes tool window of a log window: the changes of the selected commit against its first
 * parent as a unified diff, limited to the selected file when one is selected. It follows the
 * selection of the window and the diff font of the settings.
 */
final class ChangesPanel implements SettingsListener {
  private static final LogSink LOG = LogManager.getLogSink("norterex.log.changes");

  @NotNull private final CacheDir repository;
  @NotNull private final DateFormatProvider formatter;
  @NotNull private final FontProvider fontProvider;
  @NotNull private final Clipboard clipboard;
  @NotNull private final DiffOptions diffOptions;
  private StyledText text;
  private Font font;
  private RevisionListModel model;
  /**
   * Text set before the control exists waits here and is shown when createControl runs.
   */
  private String pending = "";
  private ObjectId commitId;
  private FocusManager focusManager;

  public ChangesPanel(@NotNull CacheDir repository, @NotNull DateFormatProvider formatter, @NotNull FontProvider fontProvider,
                      RefreshingLogModel logModel, @NotNull Clipboard clipboard, @NotNull DiffOptions diffOptions) {
    this.repository = repository;
    this.formatter = formatter;
    this.fontProvider = fontProvider;
    this.clipboard = clipboard;
    this.diffOptions = diffOptions;
  }

  /**
   * The dock item of the panel; its control is built when the item is shown.
   */
  @NotNull
  public FocusablePanel create(@NotNull String id, @NotNull FocusManager focusManager) {
    this.focusManager = focusManager;
    return new FocusablePanel(id, "Changes", focusManager) {
      @Override
      protected Control createControl(Composite parent) {
        BorderFrame frame = BorderFrame.createChecked(parent);
        text = new StyledText(frame.getComposite(), SWT.MULTI | SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL);
        // A fixed preferred size, as the compare views have: the panel's share of the window, which
        // the next log window takes, does not follow the length of the diff.
        LayoutUtils.setPreferredSize(text, new Point(150, 100));
        // The font is applied after text is assigned, because applyFont returns early while text
        // is null, and before setText so the first layout already uses it.
        applyFont();
        text.setText(pending);
        text.setMenu(createMenu(text));
        return frame.applyPadding();
      }

      @Override
      protected Set focusControls() {
        return Collections.singleton(text);
      }
    };
  }

  /**
   * Follows the selection of the model: each change of the selection shows the changes of the
   * newly selected commit or file.
   */
  public void bind(@NotNull RevisionListModel model, @NotNull ColumnTable filesTable) {
    this.model = model;
    model.register(new NodeAction(model) {
      @Override
      public void refresh() {
        super.refresh();
        showSelection();
      }
    });
  }

  public void onSettingsChanged(@NotNull Set keys) {
    // Every settings change rebuilds the font, whichever keys changed.
    applyFont();
  }

  public void close() {
    if (text != null && !text.isDisposed()) {
      // The window still lays the text out while it keeps its layout, after this.
      text.setFont(null);
    }
    // Disposed only once the text no longer refers to it.
    if (font != null && !font.isDisposed()) {
      font.dispose();
    }
    font = null;
    // With model null, later refresh callbacks make showSelection return at once.
    model = null;
  }

  private void showSelection() {
    if (model == null) {
      return;
    }
    CommitData file = model.getSelectedRefRow();
    CommitData selected = model.getSelectedRef();
    // focusManager is set only by create; before that active stays null.
    String active = focusManager != null ? focusManager.getActiveName() : null;
    // The graph and the files table choose what is shown; another panel taking the focus, this one
    // when its tab is clicked, leaves the diff shown.
    if (file == null && selected == null && !"graph".equals(active) && !"files".equals(active)) {
      return;
    }
    // commitId keeps its last value when neither branch applies, e.g. a file row without a target.
    if (file != null && file.getTarget() != null) {
      // A file row holds the file's object ids; getTarget names the commit whose files list it.
      commitId = file.getTarget().toObjectId();
    } else if (file == null && selected != null) {
      commitId = selected.getHead().toObjectId();
    }
    // && binds tighter than ||: with nothing selected, or no commit known yet, the panel is
    // cleared without reading the repository.
    String content = file == null && selected == null || commitId == null ? "" : describe(commitId, file != null ? file.getRepo() : null);
    setText(content);
  }

  /**
   * The header of the commit and its diff against the first parent; for a root commit every file
   * counts as added.
   */
  @NotNull
  String describe(@NotNull ObjectId commitId, @Nullable VfsPath path) {
    Repository repo = null;
    try {
      // The repository is opened on each call; the outer finally closes it even when reading
      // fails.
      repo = new FileRepositoryBuilder().findGitDir(repository.getDirectory()).build();
      RevWalk walk = new RevWalk(repo);
      try {
        RevCommit commit = walk.parseCommit(commitId);
        // Only the first parent is compared, so a merge shows just its changes against that
        // parent.
        RevCommit parent = commit.getParentCount() > 0 ? walk.parseCommit(commit.getParent(0).getId()) : null;
        StringBuilder header = new StringBuilder();
        header.append("commit ").append(commit.getName()).append('\n');
        header.append("Author: ").append(commit.getAuthorIdent().getName())
              .append(" <").append(commit.getAuthorIdent().getEmailAddress()).append(">\n");
        // Commit time is in seconds; the long multiplier is needed because any time above 2147483
        // seconds overflows an int once multiplied by 1000.
        header.append("Date:   ").append(formatter.getDateTimeFormat().format(new Date(commit.getCommitTime() * 1000L)))
              .append("\n\n");
        header.append(commit.getFullMessage()).append('\n');

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DiffFormatter diff = new DiffFormatter(out);
        try {
          diff.setRepository(repo);
          // The whitespace option is read on each call, so a change applies to the next selection
          // shown.
          diff.setDiffComparator(diffOptions.getIgnoreWhitespace() ? RawTextComparator.WS_IGNORE_ALL : RawTextComparator.DEFAULT);
          // Renames show as git shows them, with their diff.
          diff.setDetectRenames(true);
          ObjectReader reader = repo.newObjectReader();
          try {
            // Copied into an ArrayList so entries can be removed while filtering by path.
            List<DiffEntry> entries = new ArrayList<DiffEntry>(diff.scan(parent != null
                ? new CanonicalTreeParser(null, reader, parent.getTree()) : new EmptyTreeIterator(),
                new CanonicalTreeParser(null, reader, commit.getTree())));
            // A file's changes are found under its new path, or its old one if it was deleted.
            for (Iterator<DiffEntry> it = entries.iterator(); path != null && !path.isRoot() && it.hasNext(); ) {
              DiffEntry entry = it.next();
              // Matching either path keeps a renamed file whether it is selected under its old or
              // its new name.
              if (!entry.getNewPath().equals(path.getRelativePath()) && !entry.getOldPath().equals(path.getRelativePath())) {
                it.remove();
              }
            }
            // With no path or the root path the loop removes nothing, so the whole commit is
            // formatted.
            diff.format(entries);
          } finally {
            reader.release();
          }
          diff.flush();
        } finally {
          diff.release();
        }
        // The diff is decoded as UTF-8 whatever the encoding of the files.
        return header.append('\n').append(out.toString("UTF-8")).toString();
      } finally {
        walk.release();
      }
    } catch (IOException e) {
      LOG.warn("Could not read the changes of " + commitId.getName() + ": " + e.getMessage());
      // The error text is shown in the panel in place of the diff; toString covers exceptions
      // without a message.
      return e.getMessage() != null ? e.getMessage() : e.toString();
    } finally {
      if (repo != null) {
        repo.close();
      }
    }
  }

  private void setText(@NotNull String content) {
    if (text == null || text.isDisposed()) {
      // Before createControl, or after the control is disposed, the text is kept for the next
      // control.
      pending = content;
      return;
    }
    text.setText(content);
    // Each new diff starts scrolled to the top.
    text.setTopIndex(0);
  }

  private void applyFont() {
    if (text == null || text.isDisposed()) {
      return;
    }
    Font old = font;
    // The new font is set before the old one is disposed, so the text never holds a disposed font.
    font = fontProvider.createFont(text.getDisplay());
    text.setFont(font);
    if (old != null && !old.isDisposed()) {
      old.dispose();
    }
  }

  private Menu createMenu(final StyledText control) {
    Menu menu = new Menu(control);
    MenuItem copy = new MenuItem(menu, SWT.PUSH);
    copy.setText("Copy");
    copy.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event event) {
        String selection = control.getSelectionText();
        // Without a selection the whole text is copied; an empty panel leaves the clipboard
        // untouched.
        if (selection.length() == 0) {
          selection = control.getText();
        }
        if (selection.length() > 0) {
          clipboard.setContents(new Object[] {selection}, new Transfer[] {TextTransfer.getInstance()});
        }
      }
    });
    return menu;
  }
}
