package norterex;

import org.eclipse.swt.graphics.Image;

/**
 * Chooses the status image of a file node from its change type and its status type.
 */
public final class GitStatusImageProvider extends KeyedComparator {
    public GitStatusImageProvider() {
        super(new StatusLabelProvider());
    }

    protected Image imageFor(FileNode node) {
        ChangeType change = node.getStatusInfo();
        ChangeStatus type = node.getStatusType();
        StatusImage image = iconFor(change, type);
        return image.getImage();
    }

    public static StatusImage iconFor(ChangeType change, ChangeStatus type) {
        StatusImage image;

        // Order matters: conflict wins over everything, then worktree states, then untracked, the
        // unstaged, staged and unknown statuses, and finally the index change.
        if (change == ChangeType.CONFLICT) {
            image = StatusImage.CONFLICT;
        }
        else if (ChangeStatus.isWorktree(type)) {
            if (change == ChangeType.MODIFIED) {
                image = StatusImage.WORKTREE_MODIFIED;
            }
            else if (change == ChangeType.ADDED) {
                image = StatusImage.WORKTREE_ADDED;
            }
            else if (change == ChangeType.DELETED) {
                // Deleted uses the same image for worktree and index.
                image = StatusImage.DELETED;
            }
            else {
                image = StatusImage.WORKTREE_OTHER;
            }
        }
        else if (change == ChangeType.UNTRACKED) {
            image = StatusImage.UNTRACKED;
        }
        else if (type == ChangeStatus.UNSTAGED) {
            image = StatusImage.DIRTY;
        }
        else if (type == ChangeStatus.STAGED) {
            image = StatusImage.STAGED;
        }
        else if (type == ChangeStatus.UNKNOWN) {
            image = StatusImage.UNKNOWN;
        }
        else {
            // Any remaining status must be valid; an invalid one fails the guard instead of
            // getting an image.
            Guard.require(ChangeStatus.isValid(type));

            if (change == ChangeType.IGNORED) {
                image = StatusImage.IGNORED;
            }
            else if (change == ChangeType.ADDED) {
                image = StatusImage.INDEX_ADDED;
            }
            else if (change == ChangeType.DELETED) {
                image = StatusImage.DELETED;
            }
            else {
                image = StatusImage.OTHER;
            }
        }
        // Every branch assigns an image, so the result is never null.
        return image;
    }

    @Override
    protected Image getImage(Object element) {
        // The element must be a FileNode; any other object fails with a ClassCastException.
        FileNode node = (FileNode)element;
        return imageFor(node);
    }
}
