package norterex;

import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.core.SVNDepth;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.io.ISVNReporter;

/**
 * One recorded reporter call, replayed later by report(). Depth starts at infinity and startEmpty
 * at false until the setters change them.
 */
class PathAction {
    private final PathActionType action;
    private final long revision;
    private final String path;
    private final String linkPath;
    private boolean startEmpty;
    private SVNDepth depth;

    PathAction(PathActionType action, String path, long revision) {
        this(action, path, revision, null);
    }

    PathAction(PathActionType action, String path, long revision, @Nullable String linkPath) {
        this.action = action;
        this.revision = revision;
        this.path = path;
        this.linkPath = linkPath;
        this.startEmpty = false;
        this.depth = SVNDepth.INFINITY;
    }

    public void setStartEmpty(boolean startEmpty) {
        this.startEmpty = startEmpty;
    }

    /**
     * Sets the desired depth of operation.
     * Applicable only for actions of type PathActionType.SET_PATH or PathActionType.LINK_PATH.
     *
     * @param depth desired depth
     */
    public void setDepth(SVNDepth depth) {
        this.depth = depth;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(action).append(" '").append(path).append("' ");
        // A delete carries no revision, link or depth, so only its path is printed.
        if (action != PathActionType.DELETE_PATH) {
            sb.append(revision).append(linkPath != null ? " '" + linkPath + "'" : "").append(" ");
            sb.append(startEmpty ? "empty" : "not empty");
            sb.append(" depth=" + depth);
        }
        return sb.toString();
    }

    public void report(SVNURL reposUrl, ISVNReporter reportDrive) throws SVNException {
        String path = this.path;
        switch (action) {
            case DELETE_PATH:
                reportDrive.deletePath(path);
                break;
            case SET_PATH:
                // No lock token is passed, so this reports the path at the given revision only.
                reportDrive.setPath(path, null, revision, depth, startEmpty);
                break;
            case LINK_PATH:
                // linkPath is stored relative to the repository URL and is joined to it only here;
                // false tells appendPath the segment is not URI-encoded.
                reportDrive.linkPath(reposUrl.appendPath(linkPath, false), path, null, revision, depth, startEmpty);
                break;
        }
    }
}
