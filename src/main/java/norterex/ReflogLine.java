package norterex;

import org.eclipse.jgit.lib.PersonIdent;

/**
 * One reflog entry: oldPath and newPath, the person who made the change, and the message.
 */
public class ReflogLine {
    private final ObjectKey oldPath;
    private final ObjectKey newPath;
    private final PersonIdent author;
    private final String message;

    public ReflogLine(final ObjectKey oldPath, final ObjectKey newPath, final PersonIdent author, final String message) {
        this.oldPath = oldPath;
        this.newPath = newPath;
        this.author = author;
        this.message = message;
    }

    /**
     * author must be non-null. Null paths or a null message print as "null".
     */
    @Override
    public String toString() {
        return oldPath + " " + newPath + ' ' + author.toExternalString() + ' ' + message;
    }
}
