package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Scanning helper: responsible for scanning a model.
 *
 * @see VcsModel
 */
class ModelTreeBuilder {
    /**
     * Debug output here traces which paths were scanned, finished, cancelled or rescheduled; trace
     * output lists each node update and its obsolete handles.
     */
    private static final LogSink log = LogManager.getLogSink("sc.vcs.model.builder");

    private final ModelScanner scanner;
    private final boolean recursive;
    private final RepositoryTree repository;
    private final VcsModel session;
    private final NodeProvider provider;
    private final NodeRef root;
    private final NodeHandleFactory nodeFactory;

    public ModelTreeBuilder(@NotNull ModelScanner scanner, boolean recursive,
                            @NotNull RepositoryTree repository, @NotNull VcsModel session,
                            @NotNull NodeProvider provider, @NotNull NodeRef root,
                            @NotNull NodeHandleFactory nodeFactory) {
        this.scanner = scanner;
        this.recursive = recursive;
        this.repository = repository;
        this.session = session;
        this.provider = provider;
        this.root = root;
        this.nodeFactory = nodeFactory;
    }

    /**
     * Drains pathQueue completely, so the caller's list is always empty on return. The session
     * lock must already be held.
     */
    public void scan(final List pathQueue, final PathQueue parent,
                     final ChangeBatcher changeBatcher,
                     @NotNull final RepositoryTree repository,
                     final ScanProgress marker,
                     final ScanParameters scannerContext) {
        session.assertLockHeld();
        Guard.requireNonNull(repository.getCurrent());

        final ScanContext scanContext = new ScanContext(repository, provider, changeBatcher, session);

        final VfsPath rootRelative = scanContext.getRootPath();
        final DirectoryNode repositoryRootPart = scanContext.getRootNode();
        Guard.require(repositoryRootPart.isOnBranch());

        // A root part that cannot be scanned is refreshed as a whole: everything under it at
        // infinite depth counts as reported, and only the root path is treated as added.
        if (!scanner.isScannable((NodeHandle) repositoryRootPart.getVcsNode())) {
            final VfsPath rootPartPath = repositoryRootPart.getBranch();
            log.debug(rootPartPath + " is not scannable.");
            final ScanPaths partPaths = new ScanPaths();
            partPaths.add(new ScanPath(rootPartPath, Depth.INFINITY));
            final Set reported = collectReported(partPaths.getPaths(), this.repository.getCurrent());
            final Set parentsOfReported = parentsOf(reported, rootRelative);
            // Nothing is passed as removed here, so every reported file under the root is
            // collected as obsolete unless the scanner's update keeps it.
            updateNode(this.repository.getCurrent(), reported, parentsOfReported, changeBatcher, repository, scanner,
                    Collections.singleton(rootPartPath),
                    Collections.emptySet(),
                    this.recursive,
                    false);
            // The root node is queued with modified children so listeners refresh it, even when
            // updateNode queued nothing.
            changeBatcher.enqueue(scanContext.getRootNode(), true);
            changeBatcher.flush();
            return;
        }

        final ScanPaths partPaths = new ScanPaths();
        // Queued paths come in relative form and are rebased on the repository root before
        // scanning; for a root "a" and a queued "a/b" the scanner sees "b".
        while (pathQueue.size() > 0) {
            final ScanPath path = (ScanPath) pathQueue.remove(0);
            final VfsPath absolutePath = Guard.requireNonNull(path.getPath().relativize(rootRelative));
            final Depth depth = path.getDepth();
            partPaths.add(new ScanPath(absolutePath, depth));
        }

        final ReportCollector reportCollector = new ReportCollector(scanContext, this.nodeFactory);
        try {
            if (log.isDebugEnabled()) {
                log.debug("   Scanning " + partPaths
                        + " for " + rootRelative + ", scanner=" + scanner);
            }
            // A null result means nothing is left to finish, and the model is left untouched.
            final ScanPaths finishing = scanner.scan(partPaths,
                    (NodeHandle) scanContext.getRootNode().getVcsNode(),
                    reportCollector,
                    scannerContext,
                    changeBatcher,
                    parent, marker, root,
                    this.recursive,
                    true);
            if (finishing != null) {
                finish(scanContext, reportCollector, finishing, changeBatcher, true, pathQueue, parent);
            }
        } catch (ImportConflictException e) {
            final ScanPaths finishing = e.getResult();
            if (log.isDebugEnabled()) {
                log.debug("   Finishing scanned: "
                        + VcsModel.describePaths(finishing.getPaths()));
            }
            finish(scanContext, reportCollector, finishing, changeBatcher, false, pathQueue, parent);
            for (final ScanPath ts : (Set<ScanPath>) e.getConflicts()) {
                // Conflicting paths are stored again under the repository root in absolute form,
                // so they are picked up on a later pass.
                parent.addAll(rootRelative, Collections.singleton(new ScanPath(VfsPath.concat(rootRelative, ts.getPath()), ts.getDepth())));
            }
            log.info("   Updating has been cancelled due to: " + e.getMessage() + "\n; re-scheduling: "
                    + VcsModel.describePaths(parent.take(rootRelative, false)));
        }
    }

    private void finish(ScanContext context,
                        ReportCollector collector,
                        ScanPaths actuallyScanned,
                        ChangeBatcher changeBatcher,
                        boolean checkUnexpected,
                        final List pathQueue,
                        RecordHandler parent) {
        log.debug("   Finishing " + context.getRootPath());
        // Try to resolve actual files/directories
        updateDirectories(context, collector, session, scanner, nodeFactory);

        final VfsPath pathPrefix = context.getRootPath();
        final List scannedRelative = actuallyScanned.getPaths();
        final List scanned = toAbsolutePaths(scannedRelative, pathPrefix);
        final Set reported = collectReported(scanned, repository.getCurrent());

        // Check whether something useful was done.
        if (reported.isEmpty()) return;

        // We need to mark as changed all ancestors that have scanned paths relative to them
        final Set parentsOfReported = parentsOf(reported, VfsPath.ROOT);

        final RepositoryTree repository = context.getRepository();

        final Set added = new HashSet(collector.getAdded());
        final Set removed = collector.getRemoved();

        // Every directory or file reported by the scanner must fall inside the scanned ranges; if
        // not, the full state is written into the exception for diagnosis.
        if (checkUnexpected) {
            final Set unexpected = new HashSet();
            unexpected.addAll(added);
            unexpected.addAll(removed);
            unexpected.removeAll(reported);
            if (!unexpected.isEmpty()) {
                StringBuilder b = new StringBuilder();
                b.append(pathPrefix).append("\n");

                b.append("Reported (unexpected):\n");
                for (VfsPath p : (List<VfsPath>) CollectionUtils.sortedCopy(unexpected, PathComparator.CASE_SENSITIVE)) {
                    b.append("  ").append(p).append("\n");
                }

                b.append("Reported directories:\n");
                for (VfsPath p : (List<VfsPath>) CollectionUtils.sortedCopy(added, PathComparator.CASE_SENSITIVE)) {
                    b.append("  ").append(p).append("\n");
                }

                b.append("Reported files:\n");
                for (VfsPath p : (List<VfsPath>) CollectionUtils.sortedCopy(removed, PathComparator.CASE_SENSITIVE)) {
                    b.append("  ").append(p).append("\n");
                }
                b.append("Paths in ranges:\n");
                for (VfsPath p : (List<VfsPath>) CollectionUtils.sortedCopy(reported, PathComparator.CASE_SENSITIVE)) {
                    b.append("  ").append(p).append("\n");
                }

                b.append("Parents of ranges:\n");
                for (VfsPath p : (List<VfsPath>) CollectionUtils.sortedCopy(parentsOfReported, PathComparator.CASE_SENSITIVE)) {
                    b.append("  ").append(p).append("\n");
                }

                b.append("Relative scanned path:\n");
                for (ScanPath sp : (List<ScanPath>) CollectionUtils.sortedCopy(scannedRelative, new ScanPathComparator(PathComparator.CASE_SENSITIVE))) {
                    b.append("  ").append(sp).append("\n");
                }

                b.append("Absolute scanned path:\n");
                for (ScanPath sp : (List<ScanPath>) CollectionUtils.sortedCopy(scanned, new ScanPathComparator(PathComparator.CASE_SENSITIVE))) {
                    b.append("  ").append(sp).append("\n");
                }

                b.append("Paths with depths:\n");
                for (ScanPath p : (List<ScanPath>) CollectionUtils.sortedCopy(pathQueue, new ScanPathComparator(PathComparator.CASE_SENSITIVE))) {
                    b.append("  ").append(p).append("\n");
                }
                b.append("Paths to scan:\n");
                b.append(parent);

                throw new CheckFailedException(b.toString());
            }
        }

        // Added and removed changes require that parent nodes
        // are updated with special care.
        added.addAll(parentsOf(added, pathPrefix));
        added.addAll(parentsOf(removed, pathPrefix));
        updateNode(this.repository.getCurrent(), reported, parentsOfReported, changeBatcher, repository, scanner,
                added, removed, recursive, false);
        // finishScan runs after the tree update but before events fire, so listeners only see a
        // finished scan.
        scanner.finishScan((NodeHandle) repository.getCurrent().getVcsNode(), reported);
        changeBatcher.flush();
    }

    private static void updateDirectories(ScanContext context,
                                          ReportCollector collector,
                                          VcsModel session, ModelScanner scanner, NodeHandleFactory nodeFactory) {
        // Only part roots that cannot be scanned get a fresh root handle; every other added
        // directory is left alone.
        for (final VfsPath directory : (Set<VfsPath>) collector.getAdded()) {
            // Note: we're updating *existing* nodes here
            DirectoryNode node = Guard.requireNonNull(context.findNodeIn(directory, false, false));
            if (node.isOnBranch() && !scanner.isScannable((NodeHandle) node.getVcsNode())) {
                NodeRef part = node.getReference();
                // assign a root handle to a part root that cannot be scanned
                part.setLocator(nodeFactory.createRoot(session.getFileFor(part.getBranch()), part.getBranch(), session));
            }
        }
    }

    /**
     * Rebases each scanned path on the prefix and keeps its depth: prefix "r" with "x/y" gives
     * "r/x/y".
     */
    private static List toAbsolutePaths(List scannedRelative, VfsPath pathPrefix) {
        final List result = new ArrayList();
        for (ScanPath sp : (List<ScanPath>) scannedRelative) {
            result.add(new ScanPath(VfsPath.concat(pathPrefix, sp.getPath()), sp.getDepth()));
        }
        return result;
    }

    /**
     * Returns every proper ancestor of the given paths that is not itself one of them. For {a/b/c}
     * that is {a/b, a, root}. The absoluteAncestor argument is not used.
     */
    private static Set parentsOf(final Set scanned, VfsPath absoluteAncestor) {
        Set parents = new HashSet();
        for (VfsPath p : (Set<VfsPath>) scanned) {
            VfsPath parent = p.getParent();
            // Set.add returns false once a parent is already known, so each shared ancestor chain
            // is walked only once.
            while (parent != null && parents.add(parent)) {
                parent = parent.getParent();
            }
        }
        parents.removeAll(scanned);
        return parents;
    }


    /**
     * Collects paths affected.
     * This includes:
     * - all (original) files and directories which are directly or indirectly (by ancestorship) members of scanned
     * - all files up to the given depth
     *
     * @param paths paths to scan, absolute (global)
     * @param root  a part root node
     */
    private static Set collectReported(final List paths, final DirectoryNode root) {
        // One index of the whole tree serves every lookup, at the cost of one traversal per call.
        final Map nodesMap = new HashMap();
        indexTree(root, nodesMap);
        final Set result = new HashSet();
        for (ScanPath sp : (List<ScanPath>) paths) {
            final VfsPath path = sp.getPath();
            final DirectoryNode node = (DirectoryNode) nodesMap.get(path);
            if (node == null) {
                // This may happen if path is a file
                final VfsPath parentOfDeleted = path.getParent();
                if (parentOfDeleted != null) {
                    final DirectoryNode n = (DirectoryNode) nodesMap.get(parentOfDeleted);
                    if (n != null) {
                        for (NodeHandle child : (Collection<NodeHandle>) n.getNodes()) {
                            if (child.getPath().equals(path)) {
                                result.add(child.getPath());
                                break;
                            }
                        }
                    }
                }
                continue;
            }
            // affected
            result.add(node.getBranch());

            final Depth depth = sp.getDepth();
            // EMPTY covers only the node; FILES adds its files; IMMEDIATES adds its child
            // directories too; INFINITY covers the whole subtree.
            if (depth == Depth.EMPTY) {
                continue;
            }

            // affected
            for (NodeHandle child : (Collection<NodeHandle>) node.getNodes()) {
                result.add(child.getPath());
            }

            if (depth == Depth.FILES) {
                continue;
            }

            if (depth == Depth.IMMEDIATES) {
                for (DirectoryNode child : (Collection<DirectoryNode>) node.getSubdirectories()) {
                    result.add(child.getBranch());
                }
                continue;
            }
            Guard.require(depth == Depth.INFINITY);

            // Breadth-first walk of the subtree, so deep trees do not add recursion depth.
            final List wl = new ArrayList();
            wl.addAll(node.getSubdirectories());

            while (wl.size() > 0) {
                final DirectoryNode child = (DirectoryNode) wl.remove(0);
                result.add(child.getBranch());
                for (NodeHandle cf : (Collection<NodeHandle>) child.getNodes()) {
                    // affected
                    result.add(cf.getPath());
                }
                wl.addAll(child.getSubdirectories());
            }
        }
        return result;
    }

    /**
     * Recursive, so the recursion depth equals the tree depth. A path reached twice keeps the
     * later node.
     */
    private static void indexTree(final DirectoryNode rootNode, final Map nodesMap) {
        nodesMap.put(rootNode.getBranch(), rootNode);
        for (DirectoryNode child : (Collection<DirectoryNode>) rootNode.getSubdirectories()) {
            indexTree(child, nodesMap);
        }
    }

    /**
     * Updates nodes of a model.
     *
     * @param node           a node to update
     * @param scanned        affected paths (plain result from scan)
     * @param parentsOfAdded parents of the affected paths
     * @param batcher        change batcher
     * @param repository     the repository tree whose nodes are replaced
     * @param scanner        the scanner
     * @param added          added paths
     * @param removed        removed paths
     * @param recursive      whether recursive
     * @return the updated node, can be null.
     */
    @Nullable
    private static DirectoryNode updateNode(DirectoryNode node,
                                        Set scanned,
                                        final Set parentsOfAdded,
                                        ChangeBatcher batcher,
                                        RepositoryTree repository,
                                        ModelScanner scanner,
                                        Set added,
                                        Set removed,
                                        boolean recursive,
                                        boolean parentChanged) {
        if (log.isTraceEnabled()) {
            log.trace("    Updating " + node.getBranch());
        }

        // Process node

        //
        // True if this path was a parent of some scanned path.
        //
        final VfsPath nodePath = node.getBranch();
        final boolean hasScannedParent = parentsOfAdded.contains(nodePath);
        // Nodes that are neither reported nor ancestors of reported paths are left alone, and
        // their subtrees are not visited.
        if (!hasScannedParent && !scanned.contains(nodePath)) {
            return null;
        }

        //
        // True if a node is directly added.
        //
        final boolean direcltyAdded = added.contains(node.getBranch()) || hasScannedParent;

        List obsoleteHandles = new ArrayList();
        final List obsoleteChildren = new ArrayList();

        // For an empty directory, all current files and children are obsolete whatever the scan
        // reported.
        if (scanner.isEmptyDirectory((NodeHandle) node.getVcsNode())) {
            if (log.isDebugEnabled()) log.debug("     Empty: " + node.getBranch());
            obsoleteHandles.addAll(node.getNodes());
            for (DirectoryNode child : (Collection<DirectoryNode>) node.getSubdirectories()) {
                obsoleteChildren.add(child.getVcsNode());
            }
        } else {
            // Find out obsolete handles and obsolete children
            collectObsolete(node, scanned, added, removed, obsoleteHandles, obsoleteChildren);
        }

        if (log.isTraceEnabled()) {
            for (NodeHandle h : (List<NodeHandle>) obsoleteHandles) {
                log.trace("     Obsolete: " + h.getPath());
            }
            for (NodeHandle h : (List<NodeHandle>) obsoleteChildren) {
                log.trace("     Obsolete: " + h.getPath());
            }
        }

        // Children and their obsolete handles
        final List children = new ArrayList();
        for (DirectoryNode child : (List<DirectoryNode>) new ArrayList(node.getSubdirectories())) {
            final NodeHandle childHandle = (NodeHandle) child.getVcsNode();
            final boolean childObsoleteCandidate = obsoleteChildren.contains(childHandle);
            // When recursive, submodule roots below an unscanned parent are kept or dropped as a
            // whole and never entered.
            if (child.isOnBranch() && recursive && !hasScannedParent) {
                // ignore obsolete roots of submodules, do not keep recursing
                if (childObsoleteCandidate) {
                    if (log.isTraceEnabled()) log.trace("     Obsolete submodule root: " + childHandle.getPath());
                    continue;
                } else {
                    log.trace("     Submodule root: " + childHandle.getPath());
                    children.add(childHandle);
                    continue;
                }
            }
            final DirectoryNode updatedChild = updateNode(child, scanned, parentsOfAdded, batcher, repository, scanner,
                    added, removed, recursive, childObsoleteCandidate);
            final NodeHandle actualChildHandle;
            if (updatedChild == null) {
                actualChildHandle = childHandle;
            } else {
                actualChildHandle = (NodeHandle) updatedChild.getVcsNode();
            }
            // Obsolete entries follow a child's replacement handle, so scanner.update sees the
            // handle that is current now.
            final int i = obsoleteChildren.indexOf(childHandle);
            if (i >= 0) {
                obsoleteChildren.set(i, actualChildHandle);
            }
            children.add(actualChildHandle);
        }

        final NodeHandle nodeHandle = (NodeHandle) node.getVcsNode();
        final NodeUpdateRequest nodeToUpdate = new NodeUpdateRequest(nodeHandle,
                !direcltyAdded,
                (List) node.getNodes(),
                children,
                obsoleteHandles,
                obsoleteChildren);
        final NodeUpdateResult updateResult = scanner.update(nodeToUpdate);

        final Collection handles = updateResult.getFiles();
        final Collection obsoleteScanned = new ArrayList(updateResult.getChildren());
        final NodeHandle newPartHandle = updateResult.getHandle();
        Guard.requireNonNull(newPartHandle);

        //
        // A node to return
        //
        final DirectoryNode result;
        //
        // True if this path has been changed.
        //
        boolean changed = false;
        boolean parentChanged2 = false;

        // The same handle means the node is updated in place; a new handle means the node is
        // replaced in the repository tree.
        if (newPartHandle == nodeHandle) {
            // Modify present model
            result = node;
        } else {
            // Create a new model node
            if (log.isTraceEnabled())
                log.trace("     Creating directory " + node.getBranch() + " (part=" + node.getReference() + ")");
            result = DirectoryNode.createChild(node.getParent(), node.getReference(), newPartHandle);
            repository.swapNode(node, result);
            changed = true;
        }
        // A change to the file list is tracked on its own, so the event marks the children as
        // modified.
        parentChanged2 |= result.setNodes(handles);
        // Set children appropriately, recursion is currently done above
        for (DirectoryNode child : (List<DirectoryNode>) new ArrayList(result.getSubdirectories())) {
            // check if child was observed during update
            if (!obsoleteScanned.remove(child.getVcsNode())) {
                Guard.require(result.removeSubdirectory(child));
                changed = true;
            }
        }
        Guard.requireNonNull(obsoleteScanned);
        if (changed || parentChanged2) {
            batcher.enqueue(result, parentChanged2);
        }
        return result;
    }

    /**
     * Reported files are obsolete unless they were reported as files. Reported child directories
     * are obsolete unless they were added.
     */
    private static void collectObsolete(DirectoryNode node,
                                        Set scanned,
                                        Set added,
                                        Set removed,
                                        List obsoleteHandles,
                                        List obsoleteChildren) {
        for (NodeHandle handle : (Collection<NodeHandle>) node.getNodes()) {
            final VfsPath path = handle.getPath();
            if (scanned.contains(path) && !removed.contains(path)) {
                // Mark as obsolete
                obsoleteHandles.add(handle);
            }
        }
        for (DirectoryNode child : (Collection<DirectoryNode>) node.getSubdirectories()) {
            final VfsPath path = child.getBranch();
            if (scanned.contains(path) && !added.contains(path)) {
                // Mark as obsolete
                obsoleteChildren.add(child.getVcsNode());
            }
        }
    }

}
