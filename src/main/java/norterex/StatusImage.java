package norterex;

import org.eclipse.swt.graphics.Image;

/**
 * Icons of the Git file states in the file lists, loaded on first use from the /images/gitapp/
 * resource folder; the image registry owns and disposes them.
 */
public enum StatusImage {
    CONFLICT("status-conflict.png"),
    WORKTREE_MODIFIED("status-worktree-modified.png"),
    WORKTREE_ADDED("status-worktree-added.png"),
    WORKTREE_OTHER("status-worktree-other.png"),
    DELETED("status-deleted.png"),
    UNTRACKED("status-untracked.png"),
    DIRTY("status-dirty.png"),
    STAGED("status-staged.png"),
    UNKNOWN("status-unknown.png"),
    IGNORED("status-ignored.png"),
    INDEX_ADDED("status-index-added.png"),
    OTHER("status-other.png");

    private final String fileName;
    private Image image;

    StatusImage(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Loads from /images/gitapp/, not the hgapp folder of StatusIcon. It is synchronized on the
     * constant, so each image loads at most once.
     */
    public synchronized Image getImage() {
        if (image == null) {
            image = Fonts.getInstance().getImage("/images/gitapp/" + fileName);
        }
        return image;
    }
}
