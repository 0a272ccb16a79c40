package norterex;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Set;

import lombok.SneakyThrows;
import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.SVNPropertyValue;

/**
 * Fans each edit out to one ChangeEntry per log entry in the batch; findIndex picks the oldest
 * entry that changed the current path, and the call reaches that entry and all later ones.
 */
public class ChangeSetEditor extends AbstractEditorAdapter implements SvnEditor {
  final GitSvnRepository chunkFactory;
  final SvnRemote sourceFactory;
  final boolean reversed;
  final boolean collapse;
  final boolean verbose;
  final boolean trackRenames;
  final boolean sortEntries;
  final boolean forceCopy;
  final String rootUrl;
  final Tally listener;
  @NotNull private final ArrayList entries;
  private String currentPath;
  private SvnBranchBinding currentTarget;
  final ChangeDispatcher markers;
  private boolean dryRun;
  AutoPropertiesList context;

  public ChangeSetEditor(GitSvnRepository chunkFactory, SvnRemote sourceFactory, boolean reversed, boolean collapse,
                         boolean verbose, boolean trackRenames, boolean sortEntries, boolean forceCopy, EditorFactory editorFactory, String rootUrl,
                         Tally listener) {
    this.chunkFactory = chunkFactory;
    this.sourceFactory = sourceFactory;
    this.collapse = collapse;
    this.verbose = verbose;
    this.trackRenames = trackRenames;
    this.sortEntries = sortEntries;
    this.forceCopy = forceCopy;
    this.rootUrl = rootUrl;
    this.listener = listener;
    markers = new ChangeDispatcher(editorFactory);
    entries = new ArrayList();
    currentPath = "";
    this.reversed = reversed;
    dryRun = false;
  }

  @Override
  public void openDirectory(String oldPath, boolean needsDelta, boolean changes) {
    // currentPath tracks the depth of the walk below the branch root; the edit hands in full paths,
    // so only their last segment is joined, paired with the parent() calls in flush2 and
    // closeDirectory.
    currentPath = PathUtil.join(currentPath, PathUtil.lastSegment(oldPath));
    for (ChangeEntry entry : (ArrayList<ChangeEntry>) entries) {
      if (entry.isBlocked()) continue;
      entry.getSink().openDirectory(oldPath, needsDelta, changes);
    }
  }

  @Override
  public void flush2() {
    currentPath = PathUtil.parent(currentPath);
    for (ChangeEntry entry : (ArrayList<ChangeEntry>) entries) {
      if (entry.isBlocked()) continue;
      entry.getSink().flush2();
    }
  }

  @Override
  public void openFile2(String name, boolean needsDelta, boolean changes) {
    currentPath = PathUtil.join(currentPath, PathUtil.lastSegment(name));
    // An unresolved path falls back to the first entry, so the file is sent to every unblocked
    // entry.
    int index = findIndex(currentPath, true);
    if (index == -1) {
      index = 0;
    }
    for (int i = 0; i < entries.size(); i++) {
      ChangeEntry entry = (ChangeEntry) entries.get(i);
      // Entries before the chosen index are held for this file, and closeDirectory releases that
      // hold, so they skip the file's edits until the enclosing directory closes.
      if (entry.isBlocked() || i < index) {
        entry.hold();
      }
    }
    markers.select(index);
    for (int i = index; i < entries.size(); i++) {
      ChangeEntry entry = (ChangeEntry) entries.get(i);
      if (entry.isBlocked()) continue;
      entry.getSink().openFile2(name, needsDelta, changes);
    }
    markers.select(-1);
  }

  @Override
  public void closeDirectory() {
    currentPath = PathUtil.parent(currentPath);
    for (ChangeEntry entry : (ArrayList<ChangeEntry>) entries) {
      if (entry.isBlocked())
        entry.release();
      else
        entry.getSink().closeDirectory();
    }
  }

  @Override
  public void deleteEntry2(String path) {
    // Only the lookup uses the joined path; each sink receives the path as given, relative to its
    // own open directory.
    String name = PathUtil.join(currentPath, PathUtil.lastSegment(path));
    int index = findIndex(name, true);

    markers.select(index);
    for (int i = index; i < entries.size(); i++) {
      ChangeEntry entry = (ChangeEntry) entries.get(i);
      if (entry.isBlocked()) continue;
      entry.getSink().deleteEntry2(path);
    }
    markers.select(-1);
  }

  @Override
  public void applyDelta(ObjectKey deltaKey) {
    for (ChangeEntry entry : (ArrayList<ChangeEntry>) entries) {
      if (entry.isBlocked()) continue;
      entry.getSink().applyDelta(deltaKey);
    }
  }

  @Override
  public void setProperties(TreeSide right) {
    // Unlike most fan-outs here, this loop and the delta writers below do not skip blocked
    // entries.
    for (int index = findIndex(currentPath, true); index < entries.size(); index++) {
      ChangeEntry entry = ((ChangeEntry) entries.get(index));
      entry.getSink().setProperties(right);
    }
  }

  @Override
  public ObjectKey getDeltaTarget() {
    int index = findIndex(currentPath, true);
    if (index == -1) return null;
    return ((ChangeEntry) entries.get(index)).getSink().getDeltaTarget();
  }

  @Override
  public void closeFile2() {
    for (ChangeEntry entry : (ArrayList<ChangeEntry>) entries) {
      if (entry.isBlocked()) continue;
      entry.getSink().closeFile2();
    }
  }

  @Override
  public void writeDelta(byte[] data, int offset, int length) {
    int index = findIndex(currentPath, true);
    // The chunk is stored once, and the same key is applied to every entry from the index onward.
    ObjectKey deltaKey = chunkFactory.store(data, offset, length);
    for (int i = index; i < entries.size(); i++) {
      ChangeEntry entry = (ChangeEntry) entries.get(i);
      entry.getSink().applyDelta(deltaKey);
    }
  }

  @Override
  public void applyStream(InputStream contents, long fileSize) {
    int index = findIndex(currentPath, true);
    ObjectKey deltaKey = chunkFactory.store(contents, fileSize);
    for (int i = index; i < entries.size(); i++) {
      ChangeEntry entry = (ChangeEntry) entries.get(i);
      entry.getSink().applyDelta(deltaKey);
    }
  }

  /**
   * True when the walk has climbed back to the root, where currentPath is the empty string.
   */
  public boolean isAborted() {
    return currentPath.length() == 0;
  }

  @Override
  public void copyEntry(SvnBranchBinding target, long targetRevision, String currentPath,
                        long currentRevision) {
    currentTarget = target;

    for (ChangeEntry entry : (ArrayList<ChangeEntry>) entries)
      entry.getSink().copyEntry(target, entry.revision(), currentPath, currentRevision);
  }

  @Override
  @SneakyThrows
  public void changeProperty(String name, SVNPropertyValue value) {
    if (!EntryProperties.isProperty(name)) return;
    int index = findIndex(currentPath, true);
    if (index == -1) throw new VcsException("Cannot find log record for property changing operation");
    markers.select(index);
    for (int i = index; i < entries.size(); i++) {
      ChangeEntry entry = (ChangeEntry) entries.get(i);
      entry.getSink().changeProperty(name, value);
    }
    markers.select(-1);
  }

  @Override
  @SneakyThrows
  public void changeRevisionProperty(String name, SVNPropertyValue value) {
    if (!EntryProperties.isProperty(name)) return;
    int index = findIndex(currentPath, true);
    if (index == -1) throw new VcsException("Cannot find log record for property changing operation");
    markers.select(index);
    for (int i = index; i < entries.size(); i++) {
      ChangeEntry entry = (ChangeEntry) entries.get(i);
      entry.getSink().changeRevisionProperty(name, value);
    }
    markers.select(-1);
  }

  @Override
  public void setFinished(boolean finish) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void complete() {
    for (ChangeEntry entry : (ArrayList<ChangeEntry>) entries)
      entry.getSink().complete();
    markers.finish();
  }

  @Override
  public void finish() {
    for (int index = findIndex(currentPath, true); index < entries.size(); index++)
      ((ChangeEntry) entries.get(index)).getSink().finish();
  }

  @Override
  public InputStream openStream() {
    int index = findIndex(currentPath, true);
    return ((ChangeEntry) entries.get(index)).getSink().openStream();
  }

  @Override
  public void openBranch(@NotNull SvnBranchBinding target, long targetRevision) {
    currentTarget = target;

    for (ChangeEntry entry : (ArrayList<ChangeEntry>) entries) {
      entry.setEnabled(true);
      entry.getEditor().openBranch(target, targetRevision);
    }
  }

  @Override
  public void addCopy(@NotNull SvnBranchBinding target, String copyFromPath, long copyFromRevision) {
    currentTarget = target;
    // A copy goes only to the entry that changed the branch root; all others stay disabled until
    // openBranch enables them again.
    int index = findIndex("", true);

    for (ChangeEntry entry : (ArrayList<ChangeEntry>) entries) {
      entry.setEnabled(false);
    }

    ChangeEntry entry = (ChangeEntry) entries.get(index);
    entry.setEnabled(true);

    entry.getEditor().addCopy(target, copyFromPath, copyFromRevision);
  }

  @Override
  public void flush() {
    // each flushed entry is parented on the head commit produced by the previous one
    ObjectKey parent = null;
    for (ChangeEntry entry : (ArrayList<ChangeEntry>) entries) {
      // The dispatcher is reset for every entry, including blocked ones, before the skip checks
      // run.
      markers.reset();
      if (entry.isBlocked()) continue;
      if (!dryRun && !matchesEntry(currentTarget, entry)) continue;
      ReportingEditor editor = entry.getEditor();
      ListMerger parentSelector = editor.getParentSelector();
      // Each entry after the first temporarily gets a selector pinned to the previous head commit;
      // the original selector is restored after flush so later flushes are not affected.
      if (parent != null) {
        ObjectId objectId = ObjectKey.toObjectId(parent);
        editor.setParentSelector(new ObjectIdSelector(this, objectId));
      }
      editor.flush();
      if (parent != null) {
        editor.setParentSelector(parentSelector);
      }
      parent = editor.getHeadCommit();
      // Every flushed entry must yield a head commit, since the next entry parents on it.
      LogHolder.check(parent != null);
    }
  }

  @Override
  public void closeEntry(@NotNull SvnBranchBinding name) {
    int index = findIndex(name.getSvnPath(), false);
    ((ChangeEntry) entries.get(index)).getEditor().closeEntry(name);
  }

  @Override
  public void changeDirProperty(@NotNull String name, SVNPropertyValue value) {
    for (ChangeEntry entry : (ArrayList<ChangeEntry>) entries) {
      entry.getEditor().changeDirProperty(name, value);
    }
  }

  public void reset() {
    endBatch();
    entries.clear();
  }

  public void addLogEntry(CommitInfo entry) {
    ChangeEntry changeEntry = new ChangeEntry(this, entry);
    entries.add(changeEntry);
  }

  public void endBatch() {
    markers.reset();
  }

  public long[] getRevisions() {
    long[] revisions = new long[entries.size()];
    for (int i = 0; i < entries.size(); i++) {
      ChangeEntry entry = (ChangeEntry) entries.get(i);
      revisions[i] = entry.revision();
    }
    return revisions;
  }

  private boolean matchesEntry(SvnBranchBinding branchBinding, ChangeEntry subject) {
    String path = branchBinding.getSvnPath();
    // The empty path is the repository root and matches every entry.
    if (path.length() == 0) return true;
    PathChangeSet tree = subject.getLogEntry().getTree();
    for (String key : (Set<String>) tree.getPaths()) {
      if (PathUtil.isWithin(key, path, false)) return true;
      // Also matches when a copy lands at or above the branch path, since copying a parent brings
      // the branch in with it.
      if (PathUtil.isWithin(path, key, true) && tree.getEntry(key).hasCopyFrom()) return true;
    }
    return false;
  }

  /**
   * Returns 0 when there is one entry or the path is the root; otherwise it walks up through the
   * ancestors until some entry records a change. If none does, it logs every entry's changed
   * paths, newest first, and throws.
   */
  private int findIndex(String path, boolean relative) {
    if (entries.size() == 1) return 0;
    // Relative paths are resolved against the current branch, so currentTarget must already be set
    // by openBranch, addCopy or copyEntry.
    if (relative)
      path = PathUtil.join(currentTarget.getSvnPath(), path);
    if (path.length() == 0) return 0;
    ChangedPath info = findInfo(path);
    if (info == null) {
      String parentPath = PathUtil.parent(path);
      do {
        info = findInfo(parentPath);
        if (info != null) break;
        parentPath = PathUtil.parent(parentPath);
      } while (parentPath.length() > 0);
    }
    if (info == null) {
      AppLogger logger = LogHolder.getLogger();
      logger.warn("Cannot find path " + path + " among log entries:");
      for (int i = entries.size() - 1; i >= 0; i--) {
        ChangeEntry entry = (ChangeEntry) entries.get(i);
        CommitInfo logEntry = entry.getLogEntry();
        logger.warn("r" + logEntry.getRevision());
        PathChangeSet tree = logEntry.getTree();
        for (String key : (Set<String>) tree.getPaths()) {
          ChangedPath value = tree.getEntry(key);
          StringBuilder buffer = new StringBuilder();
          buffer.append(value.getKind());
          buffer.append(' ');
          buffer.append(key);
          if (value.isCopied()) {
            buffer.append(" from ");
            buffer.append(value.getCopyFromPath());
            buffer.append(':');
            buffer.append(value.getCopyFromRevision());
          }
          logger.warn(buffer.toString());
        }
        logger.warn("======");
      }
      throw new InternalError("Cannot find " + path + " among log entries");
    }
    return indexOf(info);
  }

  /**
   * Maps a change back to its position by revision; if two entries share a revision, the first one
   * wins.
   */
  private int indexOf(@NotNull ChangedPath info) {
    for (int i = 0; i < entries.size(); i++) {
      ChangeEntry entry = (ChangeEntry) entries.get(i);
      if (entry.revision() == info.getRevision())
        return i;
    }
    throw new InternalError("Change with revision " + info.getRevision() + " is not present among the revisions");
  }

  /**
   * Searches the newest entry first, so the latest change to a path is the one returned.
   */
  private ChangedPath findInfo(String path) {
    for (int i = entries.size() - 1; i >= 0; i--) {
      ChangeEntry entry = (ChangeEntry) entries.get(i);
      ChangedPath changedPath = entry.getLogEntry().getTree().getEntry(path);
      if (changedPath != null) return changedPath;
    }
    return null;
  }

  public void setCommitInfo(AutoPropertiesList autoList) {
    context = autoList;
  }

  public void setDryRun(boolean fill) {
    // The flag also reaches each sink through setFinished, and flush reads it to decide whether
    // the branch filter applies.
    dryRun = fill;
    for (ChangeEntry entry : (ArrayList<ChangeEntry>) entries)
      entry.getSink().setFinished(fill);
  }

  public void setFilter(@NotNull SvnCommitListener layout) {
    for (ChangeEntry entry : (ArrayList<ChangeEntry>) entries) {
      entry.getEditor().setFilter(layout);
    }
  }

  public void setListener(@NotNull FetchFilter filter) {
    for (ChangeEntry entry : (ArrayList<ChangeEntry>) entries) {
      entry.getEditor().setListener(filter);
    }
  }

  public void setHandler(@NotNull ChangeFilter handler) {
    for (ChangeEntry entry : (ArrayList<ChangeEntry>) entries) {
      entry.getEditor().setHandler(handler);
    }
  }

  public void setNotifier(RefChangeHandler notifier) {
    for (ChangeEntry entry : (ArrayList<ChangeEntry>) entries) {
      entry.getEditor().setNotifier(notifier);
    }
  }

  public void setReporter(CommitMapper rep) {
    for (ChangeEntry entry : (ArrayList<ChangeEntry>) entries) {
      entry.getEditor().setReporter(rep);
    }
  }
}
