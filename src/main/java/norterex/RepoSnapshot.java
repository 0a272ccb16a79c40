package norterex;

import java.util.List;

/**
 * The bookmarks of a Mercurial repository as read in one session: the bookmarks themselves, the
 * active one, the current working copy revision and the base state the log is built on.
 */
public interface RepoSnapshot {
    Object getBase();

    List getBookmarks();

    /**
     * Read in the same session as getBookmarks, so the two agree.
     */
    Bookmark getActive();

    CommitId getCurrent();
}
