package norterex;

/**
 * onEntry is called on entering an entry and onExit on leaving it. The path field tracks the current
 * entry's full path. The side tests ask whether a side is missing: an "addition" below is an entry
 * that only the old side has, a "deletion" one that only the new side has.
 */
public abstract class AbstractTreeMerger implements TreeWalkListener {

    private String path;
    private String lastPath;

    protected abstract void onAdded(String path, String name, TreePair treePair, TreeSide oldSide, TreeSide newSide);
    protected abstract void onRemoved(String path, String name, TreePair treePair, TreeSide oldSide, TreeSide newSide) throws WrappedException;
    protected abstract void onModified(String path, String name, TreePair treePair, TreeSide oldSide, TreeSide newSide) throws VcsException;
    protected abstract void onReplaced(String path, String name, TreePair treePair, TreeSide oldSide, TreeSide newSide) throws VcsException;
    protected abstract void onAddedDirectory(String path, String name, TreePair treePair, TreeSide oldSide, TreeSide newSide);
    protected abstract void onRemovedDirectory(String path, String name, TreePair treePair, TreeSide oldSide, TreeSide newSide);
    protected abstract void onNewFile(String path, TreePair treePair, TreeSide oldSide, TreeSide newSide) throws WrappedException;
    protected abstract void onDeletedFile(String path, TreePair treePair, TreeSide oldSide, TreeSide newSide);
    protected abstract void onChanged(String path, TreePair treePair, TreeSide oldSide, TreeSide newSide);

    public AbstractTreeMerger(String path) {
        // A null path is treated as the root "".
        this.path = path == null ? "" : path;
    }

    public void onEntry(TreePair treePair) throws VcsException {
        TreeSide oldSide = treePair.getSide(0);
        TreeSide newSide = treePair.getSide(1);
        String name = oldSide.isMissing() ? newSide.getName() : oldSide.getName();
        // Each onEntry appends one name and each onExit removes one with dirName. Calls must pair
        // exactly, or every later path is off.
        path = PathUtil.joinPaths(path, name);

        // Checked in this order: old absent and new present, then old present and new absent, then
        // both absent. Any other case goes to onChanged.
        if (isAddition(oldSide, newSide)) {
            handleAdd(path, name, treePair, oldSide, newSide);

        } else if (isDeletion(oldSide, newSide)) {
            handleModify(path, name, treePair, oldSide, newSide);

        } else if (isModification(oldSide, newSide)) {
            handleTypeChange(path, name, treePair, oldSide, newSide);

        } else {
            onChanged(path, treePair, oldSide, newSide);
        }
    }

    public void onExit(TreePair treePair) throws WrappedException {
        // Popped before dispatch, so the handlers in onExit get the parent path.
        path = PathUtil.dirName(path);
        TreeSide oldSide = treePair.getSide(0);
        TreeSide newSide = treePair.getSide(1);

        if (isAddition(oldSide, newSide)) {
            // nothing to do on leaving an addition
        } else if (isDeletion(oldSide, newSide)) {
            applyChange(path, treePair, oldSide, newSide);

        } else if (isModification(oldSide, newSide)) {
            applyChange(path, treePair, oldSide, newSide);

        } else {
            onChanged(path, treePair, oldSide, newSide);
        }
    }

    /**
     * The fallback uses the field path, which equals the argument when called from onExit.
     */
    private void applyChange(String name, TreePair treePair, TreeSide oldSide, TreeSide newSide) throws WrappedException {
        FileKind kind = newSide.getType();
        if (kind.isBlob()) {
            onDeletedFile(name, treePair, oldSide, newSide);

        } else if (kind.isTree()) {
            onNewFile(name, treePair, oldSide, newSide);

        } else {
            onChanged(path, treePair, oldSide, newSide);
        }
    }

    private void handleAdd(String path, String name, TreePair treePair, TreeSide oldSide, TreeSide newSide) {
        // Once a directory is reported through onAddedDirectory, entries below it are not reported
        // on their own.
        if (lastPath != null && PathUtil.isUnderPath(path, lastPath, false)) {
            return;
        }
        FileKind kind = oldSide.getType();
        if (kind.isBlob()) {
            onRemovedDirectory(path, name, treePair, oldSide, newSide);

        } else if (kind.isTree()) {
            onAddedDirectory(path, name, treePair, oldSide, newSide);
            // Only the latest added directory is remembered; a new one replaces it.
            lastPath = path;

        } else {
            onChanged(this.path, treePair, oldSide, newSide);
        }
    }

    private void handleModify(String path, String name, TreePair treePair, TreeSide oldSide, TreeSide newSide) throws VcsException {
        FileKind kind = newSide.getType();
        if (kind.isBlob()) {
            onReplaced(path, name, treePair, oldSide, newSide);

        } else if (kind.isTree()) {
            onModified(path, name, treePair, oldSide, newSide);

        } else {
            onChanged(this.path, treePair, oldSide, newSide);
        }
    }

    private void handleTypeChange(String path, String name, TreePair treePair, TreeSide oldSide, TreeSide newSide) throws VcsException {
        FileKind oldKind = oldSide.getType();
        FileKind newKind = newSide.getType();
        // The same kind on both sides gives one callback chosen by the old kind. Different kinds
        // are split into two calls, each with TreeSide.ABSENT as the other side, old side first.
        if (oldKind.isBlob() == newKind.isBlob() && oldKind.isTree() == newKind.isTree()) {
            if (oldKind.isBlob()) {
                onRemoved(path, name, treePair, oldSide, newSide);

            } else if (oldKind.isTree()) {
                onAdded(path, name, treePair, oldSide, newSide);

            } else {
                onChanged(this.path, treePair, oldSide, newSide);
            }
        } else {
            handleAdd(path, name, treePair, oldSide, TreeSide.ABSENT);
            handleModify(path, name, treePair, TreeSide.ABSENT, newSide);
        }
    }

    private boolean isDeletion(TreeSide oldSide, TreeSide newSide) {
        return oldSide.isMissing() && !newSide.isMissing();
    }

    private boolean isAddition(TreeSide oldSide, TreeSide newSide) {
        return !oldSide.isMissing() && newSide.isMissing();
    }

    /**
     * True when both sides are present.
     */
    private boolean isModification(TreeSide oldSide, TreeSide newSide) {
        return !oldSide.isMissing() && !newSide.isMissing();
    }
}
