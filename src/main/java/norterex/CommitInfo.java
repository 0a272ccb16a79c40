package norterex;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.eclipse.jgit.lib.PersonIdent;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A commit: either a Subversion revision (revision, changed paths, location) or a Git commit
 * (id, tree, author, committer, message, git-svn id and parents).
 */
public class CommitInfo implements CommitDetails {

	private final PathChangeSet tree;
	private final PersonIdent author;
	private final String description;
	private final SvnLocation metadata;
	
	private boolean pending;

	private final CommitId id;
	private final CommitId treeId;
	private final PersonIdent committer;
	private final String svnId;
	private final List parents;

	public CommitInfo(final long revision, @NotNull PathChangeSet tree, @NotNull PersonIdent author, String description, @NotNull SvnUrl location, @NotNull String path) {
		super();

		this.tree = tree;
		// A null description is stored as an empty string, so getDescription never returns null.
		this.description = orEmpty(description);

		// Revision, repository root and path are held in one SvnLocation, which is also used when
		// formatting the message.
		metadata = new SvnLocation(location, revision, path);
		this.author = author;
		this.id = null;
		this.treeId = null;
		this.committer = author;
		this.svnId = null;
		this.parents = Collections.emptyList();
	}

	public CommitInfo(@NotNull CommitId id, @NotNull CommitId treeId, @NotNull PersonIdent author, @NotNull PersonIdent committer,
			String message, @Nullable String svnId, @NotNull List parents) {
		this.id = id;
		this.treeId = treeId;
		this.author = author;
		this.committer = committer;
		this.description = orEmpty(message);
		this.svnId = svnId;
		this.parents = parents;
		this.tree = null;
		this.metadata = null;
	}

	public CommitId getId() {
		return id;
	}

	public CommitId getTreeId() {
		return treeId;
	}

	public @NotNull List getParents() {
		return Collections.unmodifiableList(parents);
	}

	/** The first parent, or null for a root commit. */
	public @Nullable CommitId getParent() {
		return parents.isEmpty() ? null : (CommitId) parents.get(0);
	}

	/** The ids this commit refers to: its parents, first parent first. */
	public @NotNull List getRefs() {
		return getParents();
	}

	/** The git-svn id recorded in the message, or null when the commit has none. */
	public @Nullable String getSvnId() {
		return svnId;
	}

	public PersonIdent getPersonIdent() {
		return author;
	}

	public String getEmail() {
		return author.getEmailAddress();
	}

	public String getAuthorEmail() {
		return author.getEmailAddress();
	}

	public Date getAuthorDate() {
		return author.getWhen();
	}

	public String getCommitter() {
		return committer.getName();
	}

	public String getCommitterEmail() {
		return committer.getEmailAddress();
	}

	public Date getCommitterDate() {
		return committer.getWhen();
	}

	public Date getCommitDate() {
		return committer.getWhen();
	}

	public Date getCommitTime() {
		return committer.getWhen();
	}

	public Date getDate() {
		return committer.getWhen();
	}

	/** Commit time in milliseconds, used to order commits. */
	public long getTimestamp() {
		return committer.getWhen().getTime();
	}

	public @NotNull String getMessage() {
		return description;
	}

	/** The first line of the message. */
	public @NotNull String getSubject() {
		int end = description.indexOf('\n');
		return (end < 0 ? description : description.substring(0, end)).trim();
	}

	public @NotNull String getTitle() {
		return getSubject();
	}

	public @NotNull String getSummary() {
		return getSubject();
	}

	/** The message after the first line and the blank lines that follow it. */
	public @NotNull String getBody() {
		int end = description.indexOf('\n');
		return end < 0 ? "" : description.substring(end + 1).trim();
	}

	/** The text a search matches against: id, author, committer and message. */
	public @NotNull String getSearchText() {
		StringBuilder sb = new StringBuilder();
		if (id != null) {
			sb.append(id.getValue()).append('\n');
		}
		sb.append(author.getName()).append(' ').append(author.getEmailAddress()).append('\n');
		sb.append(committer.getName()).append(' ').append(committer.getEmailAddress()).append('\n');
		return sb.append(description).toString();
	}

	public long getRevision() {
		return metadata != null ? metadata.getRevision() : -1L;
	}

	public @NotNull PathChangeSet getTree() {
		return tree;
	}

	public @NotNull PersonIdent getAuthor() {
		return author;
	}

	public @NotNull String getDescription() {
		return description;
	}

	public @NotNull SvnUrl getLocation() {
		return metadata.getRepositoryRoot();
	}
	
	public @NotNull String getPath() {
		return metadata.getPath();
	}

	public @NotNull String formatWith(@NotNull PathResolver resolver) {
		return resolver.resolvePath(description, this.metadata);
	}

	@Override
	public String toString() {
		// Gives the commit message with the SVN location included, as formatWith with the default
		// resolver.
		return this.formatWith(PathResolver.DEFAULT);
	}

	public boolean isPending() {
		return pending;
	}

	public void setPending(boolean pending) {
		this.pending = pending;
	}

	private String orEmpty(String text) {
		return text != null ? text : "";
	} 
}
