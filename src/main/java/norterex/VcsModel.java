package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Tracks one working-tree root as a tree of DirectoryNode objects and refreshes it by scanning
 * requested paths; tree mutations happen under lock.
 */
public class VcsModel {

  static final LogSink LOG =
      LogManager.getLogSink("sc.vcs.model");

  /**
   * Configurable by system property "model.assertions". Defaults to <code>false</code> in
   * batch mode, <code>true</code> in non-batch mode.
   */
  public static final boolean assertionsEnabled =
      "true".equals(SystemProperties.getPropertyOrDefault("model.assertions", NodeFormatter.isBatchMode() ? "false" : "true"));


  private final Object lock;
  private final NodeHandleFactory scanFactory;
  private final boolean recursive;
  private final File rootDirectory;
  private final NodeListenerList refresher;
  private final NodeTracker rootHolder;
  private final DirectoryCache listenerList;
  /**
   * Snapshot of every node's cached path, rebuilt by updatePaths and guarded by its own monitor so
   * getPaths does not need lock.
   */
  private final Set cachedPaths = new HashSet();

  public static String describePaths(Collection paths) {
    if (paths == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    String desc;
    // Above 100 entries only the count is printed, keeping log lines bounded.
    if (paths.size() > 100)
      desc = paths.size() + " paths";
    else
      desc = paths.toString();
    if (desc == null)
      throw new IllegalStateException("@NotNull method must not return null");
    return desc;
  }

  public VcsModel(File rootDirectory, NodeHandleFactory scanFactory, boolean recursive) {
    if (rootDirectory == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    if (scanFactory == null)
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    lock = new Object();
    this.scanFactory = scanFactory;
    this.recursive = recursive;
    String rootPath = rootDirectory.getPath();
    // A single trailing separator is dropped, but only if the shortened path is still absolute, so
    // a root such as "/" stays unchanged.
    if (rootPath.endsWith("/") || rootPath.endsWith("\\")) {
      File replacement = new File(rootPath.substring(0, rootPath.length() - 1));
      if (replacement.isAbsolute())
        rootDirectory = replacement;
    }
    NodeRef scanRoot = new NodeRef(VfsPath.ROOT, null, this);
    scanRoot.setLocator(scanFactory.createRoot(rootDirectory, VfsPath.ROOT, this));
    this.listenerList = new DirectoryCache();
    VcsNode rootHandle = scanFactory.createDirectory(rootDirectory, VfsPath.ROOT, null, scanRoot, null, this, null);
    DirectoryNode firstRootNode = DirectoryNode.create(rootHandle, scanRoot);
    this.rootHolder = new NodeTracker(firstRootNode, null);
    this.listenerList.setTracker(rootHolder);
    this.rootDirectory = rootDirectory;
    this.refresher = new NodeListenerList(this);
    // updatePaths is always called with lock held, both here and from scanNode during refresh.
    synchronized (lock) {
      updatePaths();
    }
  }

  @Override
  public String toString() {
    return this.rootDirectory.toString();
  }

  public final VcsNode getModelRoot() {
    return rootHolder.getCurrent().getVcsNode();
  }

  public final File getRootDirectory() {
    File val = this.rootDirectory;
    if (val == null)
      throw new IllegalStateException("@NotNull method must not return null");
    return val;
  }

  public final Set getPaths() {
    HashSet paths;
    synchronized (cachedPaths) {
      // A copy is returned so callers can iterate it while a refresh rebuilds the cache.
      paths = new HashSet(cachedPaths);
    }
    if (paths == null)
      throw new IllegalStateException("@NotNull method must not return null");
    return paths;
  }

  final DirectoryNode getTreeRoot() {
    return rootHolder.getCurrent();
  }

  public final VcsNode getNode(VfsPath path) {
    DirectoryNode node = findNodeIn(rootHolder.getCurrent(), path);
    return (node != null) ? node.getOwnHandle() : null;
  }

  public final File getFileFor(VfsPath path) {
    // ROOT maps to the root directory itself; any other path is resolved relative to it.
    return (VfsPath.ROOT.equals(path)) ? rootDirectory : new File(rootDirectory, path.getPath());
  }

  public final void visitNodes(VfsPath path, NodeMatcher matcher) {
    synchronized (lock) {
      visitSubtree(path, rootHolder.getCurrent(), matcher);
    }
  }

  protected final void publishRoot() {
    this.refresher.fireNodeChanged(getModelRoot());
  }

  /**
   * Refreshes the given paths and notifies listeners per scanned subtree; refresher.finish(token)
   * always runs, even on early return or interruption.
   */
  protected final void refresh(Collection paths, ScannerFactory factory, ScanProgress monitor, TreeRefreshToken token, Reporter reporter) {
    if (token == null)
      throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
    this.refresher.fireRepositoryChanged();
    if (LOG.isDebugEnabled())
      LOG.debug("Refresh " + this.rootDirectory + " " + paths + " " + factory);
    RefreshProblemTracker.logIfTracking("ScVcsModel.refreshInNonEDT for " + getRootDirectory());
    try {
      File rootDir = getFileFor(VfsPath.ROOT);
      // With no paths and an existing root directory, nothing is scanned and the method returns at
      // once.
      boolean checkExistence = (paths.size() != 0 || !rootDir.isDirectory());
      ChangeBatcher batcher = new ChangeBatcher(this.refresher, this.lock);
      if (!checkExistence) {
        return;
      }
      PathQueue schedule = new PathQueue();
      schedule.addAll(VfsPath.ROOT, paths);
      // Each pass takes the first pending path and all requests below it; scans may enqueue more
      // work into schedule.
      for (VfsPath first = schedule.firstPath(); first != null; first = schedule.firstPath()) {
        List notifications = new ArrayList();
        monitor.begin();
        try {
          List requests = schedule.take(first, true);
          requests = collectRanges(first, requests);
          LOG.debug(" Creating scanner for " + first);
          Scanner scanner;
          try {
            scanner = factory.create(first, this, requests, reporter, checkExistence);
          } catch (ScannerInitException e) {
            // If the scanner cannot be created, the requests are put back and the loop retries
            // with whatever path comes first.
            schedule.addAll(first, requests);
            continue;
          }

          synchronized (this.lock) {
            try {
              MergeOutput mergeOutput;
              try {
                mergeOutput = scanNode(scanner, first, requests, schedule, batcher, monitor, reporter, true);
              } finally {
                scanner.close();
              }
              // Null means the scheduled node vanished or is no longer a directory, so no
              // notification is queued for it.
              if (mergeOutput == null) {
                continue;
              }
              DirectoryNode node = (DirectoryNode) mergeOutput.getFirst();
              notifications.add(node.getVcsNode());
              SubmoduleChanges submoduleChanges = (SubmoduleChanges) mergeOutput.getSecond();
              // A change in directory set below the scanned node triggers a full rescan of that
              // subtree.
              if (submoduleChanges != null) {
                LOG.info("Submodule states have changed, refreshing everything now.");
                List allNodes = new ArrayList();
                collectNodes(node, allNodes);

                PathQueue submoduleScans = new PathQueue();
                for (Iterator<DirectoryNode> iterator = allNodes.iterator(); iterator.hasNext(); ) {
                  DirectoryNode childNode = iterator.next();
                  submoduleScans.addAll(node.getBranch(), Collections.singleton(new ScanPath(childNode.getBranch(), Depth.INFINITY)));
                  if (LOG.isDebugEnabled()) {
                    LOG.debug("  Scheduling " + childNode + " for rescan.");
                  }
                }

                Set repairedSubmodules = new HashSet();
                for (VfsPath smPath = submoduleScans.firstPath(); smPath != null; smPath = submoduleScans.firstPath()) {
                  List smRequests = submoduleScans.take(smPath, true);
                  LOG.debug("  Creating scanner for " + smPath);
                  if (LOG.isDebugEnabled()) {
                    LOG.debug("  Ranges: " + smRequests);
                  }
                  try {
                    // Submodule rescans pass false for existence checking and treat scanner init
                    // failure as fatal.
                    scanner = factory.create(smPath, this, smRequests, reporter, false);
                  } catch (ScannerInitException e3) {
                    throw new CheckFailedException(e3);
                  }
                  try {
                    mergeOutput = scanNode(scanner, smPath, smRequests, submoduleScans, batcher, ScanProgress.NONE, reporter, false);
                  } finally {
                    scanner.close();
                  }
                  repairedSubmodules.add(smPath);
                  if (mergeOutput != null) {
                    notifications.add(((DirectoryNode) mergeOutput.getFirst()).getVcsNode());
                    checkConsistency((DirectoryNode) mergeOutput.getFirst(), true);
                  } else {
                    VcsModel.LOG.warn("Submodule-scan for " + smPath + " was null.");
                  }
                }
                // Every directory listed as added must have been rescanned in this pass.
                Guard.require(repairedSubmodules.containsAll(submoduleChanges.added));
                if (LOG.isDebugEnabled()) {
                  LOG.debug("State after repairing submodules:");
                  visitSubtree(VfsPath.ROOT, this.rootHolder.getCurrent(), new ReportingMatcher(this));
                }
              }
            } catch (ScanInterruptedException e) {
              LOG.info("Refreshing of " + getTreeRoot() + " interrupted by Exception, clearing Model.");
              // On interruption the root's children are cleared so no half-merged tree remains;
              // iteration uses a copy because removeChild changes the child set.
              synchronized (this.lock) {
                DirectoryNode root = this.rootHolder.getCurrent();
                for (Iterator iterator = (new HashSet(root.getSubdirectories())).iterator(); iterator.hasNext(); ) {
                  DirectoryNode child = (DirectoryNode) iterator.next();
                  root.removeSubdirectory(child);
                }
              }
              throw e;
            }
          }
        } finally {
          monitor.end();
        }
        // Listeners are told only after batched changes are flushed and the lock is released.
        batcher.flush();
        for (Iterator iter = notifications.iterator(); iter.hasNext(); ) {
          VcsNode handle = (VcsNode) iter.next();
          this.refresher.fireNodeChanged(handle);
        }
      }
      synchronized (this.lock) {
        checkConsistency(this.rootHolder.getCurrent(), false);
      }
    } catch (ScanInterruptedException e) {
      synchronized (this.lock) {
        checkConsistency(this.rootHolder.getCurrent(), false);
      }
      throw e;
    } finally {
      this.refresher.fireProgress(token);
    }
  }

  public final void addListener(TreeModelListener listener) {
    this.refresher.addListener(listener);
  }

  public final void removeListener(TreeModelListener listener) {
    this.refresher.removeListener(listener);
  }

  protected final void assertLockHeld() {
    if (assertionsEnabled)
      Guard.require(Thread.holdsLock(this.lock));
  }

  DirectoryCache getListenerList() {
    return this.listenerList;
  }

  /**
   * Scans one directory node, or removes it if it no longer exists on disk; returns the resulting
   * node and any submodule changes, or null if the node is missing.
   */
  private MergeOutput scanNode(Scanner scanner, VfsPath path, List requests, PathQueue queue, ChangeBatcher batcher, ScanProgress monitor, Reporter reporter, boolean essentialScan) {
    DirectoryNode node = ScanContext.findNode(path, true, true, this.rootHolder, this);
    if (node == null || !node.isOnBranch()) {
      LOG.info("Scheduled root directory " + path + " either not present anymore or no more root.");
      return null;
    }

    Guard.requireNonNull(node.getReference());
    NodeRef scanRoot = node.getReference();
    ModelTreeBuilder treeBuilder = new ModelTreeBuilder(scanner, this.recursive, this.rootHolder, this, this.scanFactory.getProvider(), scanRoot, this.scanFactory);
    LOG.debug(" Updating tree for " + path);
    // A separate NodeTracker chained to the main one is used when scanning below the root.
    NodeTracker newRoot = (node == this.rootHolder.getCurrent()) ? this.rootHolder : new NodeTracker(node, this.rootHolder);
    File file = getFileFor(path);
    SubmoduleChanges submoduleChanges;
    if (!scanner.exists(file, path, scanRoot)) {
      batcher.enqueue(node, false);
      ArrayList<ScanPath> requests2 = new ArrayList<ScanPath>(Arrays.asList(new ScanPath[]{new ScanPath(path, Depth.INFINITY)}));
      treeBuilder.scan(requests2, new PathQueue(), batcher, newRoot, monitor, new ModelHooks(this));
      submoduleChanges = null;
    } else {
      Guard.require((node.getOwnHandle() != null || node == this.rootHolder.getCurrent()));
      batcher.enqueue(node, false);
      // Directory and file sets are taken before and after the scan so diffStates can compare
      // them.
      MergeOutput before = partitionStates(node);
      treeBuilder.scan(requests, queue, batcher, newRoot, monitor, new ModelHooks(this));
      MergeOutput after = partitionStates(node);
      submoduleChanges = diffStates(before, after);
    }
    updatePaths();
    return new MergeOutput(newRoot.getCurrent(), submoduleChanges);
  }

  /**
   * Descends only into the first child whose path is an ancestor of or equal to the target;
   * returns null if none matches.
   */
  private DirectoryNode findNodeIn(DirectoryNode startNode, VfsPath path) {
    if (startNode.getBranch().equals(path))
      return startNode;
    DirectoryNode tested;
    for (Iterator<DirectoryNode> iter = startNode.copySubdirectories().iterator(); iter.hasNext(); ) {
      tested = iter.next();
      if (!tested.getBranch().isAncestorOrSelf(path))
        continue;
      return findNodeIn(tested, path);
    }
    return null;
  }

  /**
   * Checks that node and handle paths agree, all handles point to the node's scan root, and nested
   * scan roots are directories below the parent root.
   */
  private void checkConsistency(DirectoryNode node, boolean breakAtFolders) {
    VcsNode nodeHandle = node.getVcsNode();
    Guard.require(node.getBranch().equals(nodeHandle.getPath()));
    NodeRef root = node.getReference();
    if (nodeHandle.getNode() != root)
      throw new CheckFailedException(nodeHandle.toString());
    for (Iterator iter = node.getNodes().iterator(); iter.hasNext(); ) {
      VcsNode handle = (VcsNode) iter.next();
      if (handle.getNode() != root)
        throw new CheckFailedException(handle + "\n" + node);
    }

    for (Iterator iter = node.getSubdirectories().iterator(); iter.hasNext(); ) {
      DirectoryNode child = (DirectoryNode) iter.next();
      Guard.require(child.getBranch().getParent().equals(node.getBranch()));
      NodeRef childRoot = child.getReference();
      if (root != childRoot) {
        Guard.require(child.isOnBranch());
        Guard.require(root.getBranch().isAncestorOf(childRoot.getBranch()));
      }
      // With breakAtFolders, checking stops at the first directory child, including later
      // siblings.
      if (child.isOnBranch() && breakAtFolders)
        return;
      checkConsistency(child, breakAtFolders);
    }

  }

  private void updatePaths() {
    synchronized (this.cachedPaths) {
      this.cachedPaths.clear();
      List allNodes = collectNodes(this.rootHolder.getCurrent(), new ArrayList());
      for (Iterator iter = allNodes.iterator(); iter.hasNext(); ) {
        DirectoryNode node = (DirectoryNode) iter.next();
        this.cachedPaths.add(node.getBranch());
      }
    }
  }

  /**
   * @Argument requests List of ScanPath
   * @Return List of ScanPath
   */
  private static List collectRanges(VfsPath srcPath, List requests) {
    PathCollector collector = new PathCollector();
    collector.add(srcPath, Depth.EMPTY);
    ScanPath request;
    for (Iterator iter = requests.iterator(); iter.hasNext(); ) {
      request = (ScanPath) iter.next();
      VfsPath path = request.getPath();
      Guard.require(srcPath.isAncestorOrSelf(path));

      VfsPath ancestor;
      // Ancestors are walked nearest first; once one is already present, its own ancestors are
      // too, so the walk stops.
      for (Iterator ancestorIter = CollectionUtils.reverse(PathUtils.ancestorsOf(path)).iterator(); ancestorIter.hasNext(); ) {
        ancestor = (VfsPath) ancestorIter.next();
        if (collector.contains(ancestor))
          break;
        Guard.require(srcPath.isAncestorOrSelf(ancestor));
        collector.add(ancestor, Depth.EMPTY);
      }

      Depth action = request.getDepth();
      collector.addRequest(new ScanPath(path, action));
    }

    return collector.getRequests();
  }

  /**
   * Calls matcher on each node at or below scanPath and only descends through nodes that are
   * ancestors of it; a false result skips that node's children.
   */
  private static void visitSubtree(VfsPath scanPath, DirectoryNode node, NodeMatcher matcher) {
    boolean forward;
    VfsPath path = node.getBranch();
    forward = scanPath.isAncestorOrSelf(path);
    if (forward) {
      List<VcsNode> children = new ArrayList<VcsNode>();
      for (Iterator iter = node.getSubdirectories().iterator(); iter.hasNext(); ) {
        DirectoryNode child = (DirectoryNode) iter.next();
        children.add(child.getVcsNode());
      }

      boolean matchedDir = matcher.matches((NodeHandle) node.getVcsNode(), Collections.unmodifiableCollection(node.getNodes()), children, (node.getParent() != null) ? (NodeHandle) node.getParent().getVcsNode() : null);
      if (!matchedDir)
        return;
    }
    if (forward || path.isAncestorOf(scanPath)) {
      for (Iterator iter = node.getSubdirectories().iterator(); iter.hasNext(); ) {
        DirectoryNode child = (DirectoryNode) iter.next();
        visitSubtree(scanPath, child, matcher);
      }
    }
  }

  private static List collectNodes(DirectoryNode node, List nodes) {
    nodes.add(node);
    for (Iterator iter = node.getSubdirectories().iterator(); iter.hasNext(); ) {
      DirectoryNode childNode = (DirectoryNode) iter.next();
      collectNodes(childNode, nodes);
    }
    return nodes;
  }

  /**
   * Collects directory and file paths of all descendants, excluding node itself, breadth first.
   */
  private static MergeOutput partitionStates(DirectoryNode node) {
    Set dirs = new HashSet();
    Set files = new HashSet();
    List nodes = new ArrayList();
    nodes.add(node);
    while (!nodes.isEmpty()) {
      DirectoryNode curr = (DirectoryNode) nodes.remove(0);
      if (curr != node) {
        VfsPath path = curr.getBranch();
        if (curr.isOnBranch())
          dirs.add(path);
        else
          files.add(path);
      }
      nodes.addAll(curr.getSubdirectories());
    }

    return new MergeOutput(dirs, files);
  }

  /**
   * added is directories present before but gone after; removed is paths that were files before
   * and are directories after. Returns null when both are empty.
   */
  private static SubmoduleChanges diffStates(MergeOutput before, MergeOutput after) {
    Set added = new HashSet((Collection) before.getFirst());
    added.removeAll((Collection) after.getFirst());
    Set removed = new HashSet((Collection) after.getFirst());
    removed.retainAll((Collection) before.getSecond());
    removed.removeAll((Collection) before.getFirst());
    // The constructor takes added first, so the set named removed here is stored as added.
    return (removed.size() > 0 || added.size() > 0) ? new SubmoduleChanges(removed, added) : null;
  }

  /**
   * Collects the scan requests of one pass: every path with the depth to scan it at, the deepest
   * where a path is requested more than once. The requests come out parents first.
   */
  private static final class PathCollector {
    private final java.util.Map actions = new java.util.LinkedHashMap();

    void add(VfsPath path, Depth action) {
      if (!actions.containsKey(path)) {
        actions.put(path, action);
      }
    }

    boolean contains(VfsPath path) {
      return actions.containsKey(path);
    }

    void addRequest(ScanPath request) {
      actions.put(request.getPath(), Depth.max(request.getDepth(), (Depth) actions.get(request.getPath())));
    }

    List getRequests() {
      List result = new ArrayList();
      for (Iterator it = actions.entrySet().iterator(); it.hasNext(); ) {
        java.util.Map.Entry entry = (java.util.Map.Entry) it.next();
        result.add(new ScanPath((VfsPath) entry.getKey(), (Depth) entry.getValue()));
      }
      Collections.sort(result, new java.util.Comparator() {
        public int compare(Object first, Object second) {
          return ((ScanPath) first).getPath().getDepth() - ((ScanPath) second).getPath().getDepth();
        }
      });
      return result;
    }
  }
}
