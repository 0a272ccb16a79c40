package norterex;

import java.util.Date;
import java.util.List;

import org.eclipse.jgit.lib.PersonIdent;

/**
 * A commit as read from a repository: its id, parents, people, dates and message.
 */
public interface CommitDetails {
    CommitId getId();

    /** Parent ids, first parent first. */
    List getParents();

    /**
     * A single parent id, next to getParents, which gives all of them in order.
     */
    CommitId getParent();

    List getRefs();

    PersonIdent getAuthor();

    PersonIdent getPersonIdent();

    String getEmail();

    Date getAuthorDate();

    Date getCommitterDate();

    Date getCommitTime();

    Date getDate();

    String getMessage();

    String getSubject();

    String getBody();

    String getSummary();

    /** The git-svn id recorded in the message, or null when the commit has none. */
    String getSvnId();
}
