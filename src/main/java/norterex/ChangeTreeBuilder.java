package norterex;

import java.util.Stack;

import org.eclipse.jgit.lib.ObjectId;

/**
 * Keeps a stack of tree cursors from a branch root down to the current directory, with a parallel
 * stack of the names used to reach each level.
 */
public class ChangeTreeBuilder {

    private final GitSvnRepository repository;
    private final SvnRemote remote;
    private final EditorFactory objectFactory;

    private final boolean recurseFlag;
    private final boolean handleExternals;
    private final boolean handleEolAttributes;
    private final boolean handleKeywords;
    private final boolean handleEntryProperties;

    /**
     * nodeStack and nameStack are pushed and popped together; the root level carries the name "".
     */
    private final Stack nodeStack;
    private final Stack nameStack;
    private AttributesProcessor currentNode;
    private boolean replaceExisting;
    private AutoPropertiesList nodeListener;

    public ChangeTreeBuilder(GitSvnRepository repository,
                             SvnRemote remote,
                             boolean recurseFlag,
                             boolean handleExternals,
                             boolean handleEolAttributes,
                             boolean handleKeywords,
                             boolean handleEntryProperties,
                             EditorFactory objectFactory) {
        this.repository = repository;
        this.remote = remote;
        this.recurseFlag = recurseFlag;
        this.handleExternals = handleExternals;
        this.handleEolAttributes = handleEolAttributes;
        this.handleKeywords = handleKeywords;
        this.handleEntryProperties = handleEntryProperties;
        this.objectFactory = objectFactory;
        nodeStack = new Stack();
        nameStack = new Stack();
    }

    public boolean isRecursive() {
        // True only when just the root cursor is on the stack.
        return depth() == 1;
    }

    public TreeCursor top() {
        return (TreeCursor) nodeStack.peek();
    }

    public TreeCursor parent() {
        LogHolder.check(nodeStack.size() > 0);
        // With only the root on the stack the root counts as its own parent.
        if (nodeStack.size() == 1) { // already at top level
            return (TreeCursor) nodeStack.peek();
        } else {
            return (TreeCursor) nodeStack.get(nodeStack.size() - 2);
        }
    }

    public void setNodeListener(AutoPropertiesList nodeListener) {
        this.nodeListener = nodeListener;
    }

    public void setReplaceExisting(boolean replaceExisting) {
        this.replaceExisting = replaceExisting;
    }

    public TreeCursor enterBranch(SvnBranchBinding branchPath,
                                  long branchRev,
                                  SvnBranchBinding toPath,
                                  long toRev) {
        // The commit may be null when nothing is fetched for the branch yet; enterCommit then
        // starts from an empty tree.
        ObjectKey core = remote.getEntry(toPath.getGitReference()).ensureFetchedUpTo(toRev);
        enterCommit(core, branchPath, branchRev, toPath, toRev);
        TreeCursor node = (TreeCursor) nodeStack.peek();
        node.settle();
        return node;
    }

    public TreeCursor enterPath(SvnBranchBinding branchPath,
                                long branchRev,
                                String entryPath,
                                long entryRev) {
        try {
            // Only a path under a bound branch can be entered; anything else raises VcsException.
            SvnBranchBinding to = remote.getRemoteConfig().getBindings().bindSvnPathIfMatch(entryPath);
            if (to == null) {
                throw new VcsException("Cannot compute branch binding for " + entryPath + " for remote " + remote.getSvnSource());
            }
            TreeCursor node = enterBranch(branchPath, branchRev, to, entryRev);
            Iterable<String> relativePath = PathUtil.splitPath(to.relativePath(entryPath));
            // Descends one segment at a time, creating any missing directory along the way.
            for (String s : relativePath) {
                node = descend(s);
            }
            node.settle();
            return node;
        } catch (Throwable t) {
            // Rethrows checked and unchecked throwables alike without wrapping them.
            throw rethrow(t);
        }
    }

    public TreeCursor enterRoot(SvnBranchBinding branchPath,
                                long branchRev,
                                SvnBranchBinding toPath,
                                long toRev) {
        enterNew(branchPath, branchRev, toPath, toRev);
        TreeCursor node = (TreeCursor) nodeStack.peek();
        node.settle();
        return node;
    }

    public TreeCursor descend(String nextName) {
        TreeCursor cursor = (TreeCursor) nodeStack.peek();
        cursor.select(nextName);
        // A missing child is materialized first so descending through a path that is not yet
        // present still works.
        if (cursor.treeSide().isMissing()) {
            cursor.materialize();
        }
        TreeCursor child = cursor.child();
        nodeStack.push(child);
        nameStack.push(nextName);
        return child;
    }

    /**
     * Writes the child's commit key and name back into the parent's tree side, so changes below
     * carry upward one level per call.
     */
    public void ascend() {
        String name = (String) nameStack.pop();
        ObjectKey currentCore = ((TreeCursor) nodeStack.pop()).commitKey();
        TreeSide parentPeel = ((TreeCursor) nodeStack.peek()).treeSide();
        parentPeel.setCommit(currentCore);
        parentPeel.setName(name);
        ((TreeCursor) nodeStack.peek()).setTreeSide(parentPeel);
    }

    public int depth() {
        return nodeStack.size();
    }

    public void finishNode() {
        if (currentNode != null) {
            currentNode.noop();
        }
    }

    private void enterCommit(ObjectKey core,
                             SvnBranchBinding branchPath,
                             long branchRev,
                             SvnBranchBinding toPath,
                             long toRev) {
        // Only nodeStack is cleared; nameStack keeps its earlier entries and grows with each
        // re-entry.
        nodeStack.clear();
        if (core != null) {
            ObjectId tree = repository.lookupCommit(core).getTree();
            enterObject(tree, branchPath, branchRev, toPath, toRev);
        } else {
            enterNew(branchPath, branchRev, toPath, toRev);
        }
    }

    private void enterNew(SvnBranchBinding branchPath,
                          long branchRev,
                          SvnBranchBinding toPath,
                          long toRev) {
        TreeCursor top = TreeNodeCursor.forRepository(repository);
        currentNode = createRootNode(branchPath, branchRev, toPath, toRev);
        PrefixedTreeCursor root = new PrefixedTreeCursor(top, currentNode, "");
        nodeStack.push(root);
        nameStack.push("");
    }

    private AttributesProcessor createRootNode(SvnBranchBinding branchPath,
                                               long branchRev,
                                               SvnBranchBinding toPath,
                                               long toRev) {
        NodeEditor editor = objectFactory.getNodeEditor(branchPath);
        editor.onRevision(branchRev);
        currentNode = new AttributesProcessor(repository, objectFactory, editor, toPath, toRev);
        // The root node is configured with the branch path and revision as its target, unlike
        // createBranchNode, which uses toPath and toRev.
        currentNode = configureNode(branchPath, branchRev, branchPath, branchRev, editor, currentNode);
        return currentNode;
    }

    private AttributesProcessor createBranchNode(SvnBranchBinding branchPath,
                                                 long branchRev,
                                                 SvnBranchBinding toPath,
                                                 long toRev) {
        NodeEditor editor = objectFactory.getNodeEditor(branchPath);
        editor.onRevision(branchRev);
        currentNode = new AttributesProcessor(repository, objectFactory, editor, toPath, toRev);
        currentNode = configureNode(branchPath, branchRev, toPath, toRev, editor, currentNode);
        return currentNode;
    }

    private AttributesProcessor configureNode(SvnBranchBinding branchPath,
                                              long branchRev,
                                              SvnBranchBinding toPath,
                                              long toRev,
                                              NodeEditor editor,
                                              AttributesProcessor result) {
        // Order matters: FilteredPropertyStore is given the handlers added before it, so those must
        // already be registered.
        result.addHandler(new SubmoduleHandler());
        result.addHandler(new ExecutablePropertyHandler());
        result.addHandler(new SpecialHandler(repository));
        if (recurseFlag) {
            result.addHandler(new IgnoreHandler(repository));
        }
        if (handleExternals) {
            result.addHandler(new ExternalsHandler(repository, remote, branchPath));
        }
        if (handleEolAttributes) {
            result.addHandler(new SvnEolAttributes(repository, result.getRootTree()));
        }
        if (handleKeywords) {
            result.addHandler(new FilteredPropertyStore(repository, result.getRootTree(), result.getHandlers()));
        }
        if (handleEntryProperties) {
            result.addHandler(new EntryProperties(editor, objectFactory.createEditor(toPath, toRev)));
        }
        if (nodeListener != null) {
            result.setPolicy(nodeListener);
        }
        // With replaceExisting set, every new node starts dirty.
        result.setDirty(replaceExisting);
        return result;
    }

    private void enterObject(ObjectId core,
                             SvnBranchBinding branchPath,
                             long branchRev,
                             SvnBranchBinding toPath,
                             long toRev) {
        if (core == null) {
            enterNew(branchPath, branchRev, toPath, toRev);
        } else {
            TreeNodeCursor top = new TreeNodeCursor(repository, ObjectKey.fromNullable(core));
            currentNode = createBranchNode(branchPath, branchRev, toPath, toRev);
            PrefixedTreeCursor root = new PrefixedTreeCursor(top, currentNode, "");
            nodeStack.push(root);
            nameStack.push("");
        }
    }

    /**
     * Relies on generic erasure: the cast to T is not checked, so a checked exception escapes
     * without being declared.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
        throw (T) ex;
    }

}
