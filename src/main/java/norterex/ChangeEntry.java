package norterex;

/**
 * Per-log-entry state: a CopyEditor sink wrapped by a FetchEditor. The entry is blocked when it is
 * disabled or has unreleased holds.
 */
class ChangeEntry {
  private SvnEditor sink;
  private ReportingEditor editor;
  private CommitInfo logEntry;
  private int lockCount;
  private boolean enabled;
  final ChangeSetEditor owner;
  private ProjectContext root;
  private CommitId commit;
  private VfsPath path;
  private VfsPath originalPath;
  private FileState state;
  private ChangeKind kind;

  public ChangeEntry(ChangeSetEditor owner, CommitInfo entry) {
    this.owner = owner;
    sink = new CopyEditor(owner.chunkFactory, owner.sourceFactory, owner.collapse, owner.verbose, owner.trackRenames,
        owner.sortEntries, owner.markers);
    // Reads owner.context at construction, so setCommitInfo must be called before addLogEntry for
    // the context to reach this entry.
    sink.setCommitInfo(owner.context);
    ListMerger merger;
    // Reversed mode keeps all non-null merge results and preserves directory operations; forward
    // mode keeps only the first non-null result.
    if (owner.reversed)
      merger = ListMerger.ALL_NON_NULL;
    else
      merger = ListMerger.FIRST_NON_NULL;
    AbstractTreeEditor treeEditor;
    if (owner.reversed)
      treeEditor = new PreserveDirOperation(sink, owner.chunkFactory, owner.sourceFactory, owner.rootUrl);
    else
      treeEditor = new PlainDirOperation(sink, owner.chunkFactory, owner.sourceFactory, owner.rootUrl);

    editor = new FetchEditor(sink, owner.chunkFactory, owner.sourceFactory, merger, treeEditor, owner.forceCopy,
        owner.listener);
    editor.setRevisionInfo(entry);
    lockCount = 0;
    logEntry = entry;
    enabled = true;
  }

  /**
   * An entry that stands for a changed path rather than a log entry: the path, the path it had
   * before a rename (null for none), its state and kind of change, and the repository root and
   * commit it belongs to.
   */
  public ChangeEntry(ProjectContext root, CommitId commit, VfsPath path, VfsPath originalPath, FileState state,
      ChangeKind kind) {
    this.owner = null;
    this.root = root;
    this.commit = commit;
    this.path = path;
    this.originalPath = originalPath;
    this.state = state;
    this.kind = kind;
    this.enabled = true;
  }

  public ProjectContext getRoot() {
    return root;
  }

  public CommitId getRevision() {
    return commit;
  }

  public VfsPath getPath() {
    return path;
  }

  public FileState getState() {
    return state;
  }

  public ChangeKind getKind() {
    return kind;
  }

  /**
   * The entry of the path now when current is true, else the entry of the path it had before a
   * rename; both are this entry where the path did not move.
   */
  public ChangeEntry getNode(boolean current) {
    if (current || originalPath == null || originalPath.equals(path)) {
      return this;
    }
    return new ChangeEntry(root, commit, originalPath, null, state, kind);
  }

  public long revision() {
    return logEntry.getRevision();
  }

  public CommitInfo getLogEntry() {
    return logEntry;
  }

  public SvnEditor getSink() {
    return sink;
  }

  public ReportingEditor getEditor() {
    return editor;
  }

  public boolean isBlocked() {
    return lockCount > 0 || !enabled;
  }

  public void hold() {
    lockCount++;
  }

  public void release() {
    // Holds and releases are expected to pair up; extra releases push the count below zero and
    // leave the entry unblocked later on.
    lockCount--;
  }

  public void setEnabled(boolean isEnabled) {
    enabled = isEnabled;
  }
}
