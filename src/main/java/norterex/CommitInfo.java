package norterex;

import org.eclipse.jgit.lib.PersonIdent;
import org.jetbrains.annotations.NotNull;

public class CommitInfo {

	private final PathChangeSet tree;
	private final PersonIdent author;
	private final String description;
	private final SvnLocation metadata;
	
	private boolean pending;

	public CommitInfo(final long revision, @NotNull PathChangeSet tree, @NotNull PersonIdent author, String description, @NotNull SvnUrl location, @NotNull String path) {
		super();

		this.tree = tree;
		// A null description is stored as an empty string, so getDescription never returns null.
		this.description = orEmpty(description);

		// Revision, repository root and path are held in one SvnLocation, which is also used when
		// formatting the message.
		metadata = new SvnLocation(location, revision, path);
		this.author = author;
	}

	public long getRevision() {
		return metadata.getRevision();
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
