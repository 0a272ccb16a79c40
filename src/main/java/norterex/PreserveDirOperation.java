package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps every directory copy of a revision as a parent candidate: the commit of the branch that a
 * copied directory comes from is collected, beside the current and base commits of the branch.
 */
public class PreserveDirOperation extends AbstractTreeEditor {

	private final String pathPrefix;

	public PreserveDirOperation(norterex.SvnEditor svnEditor, norterex.GitSvnRepository repository,
								norterex.SvnRemote context, String pathPrefix) {
		super(svnEditor, repository, context);
		this.pathPrefix = pathPrefix;
	}

	@Override
	public void addDir(@NotNull final String path, final String copyFromPath, final long copyFromRevision) {
		// A directory added without a copy source brings no parent candidate.
		if (copyFromPath == null) {
			return;
		}
		// Copy sources are absolute. For the prefix "p", "/p/branches/x" becomes "/branches/x", and
		// sources outside the prefix are skipped.
		String source = copyFromPath;
		if (pathPrefix != null && pathPrefix.length() > 0) {
			// Only "/p" itself or paths under "/p/" match; "/pq/x" does not. For "/p" itself the
			// stripped result is empty.
			if (!source.equals("/" + pathPrefix) && !source.startsWith("/" + pathPrefix + "/")) {
				return;
			}
			source = source.substring(pathPrefix.length() + 1);
		}
		final ObjectKey parent = findNode(source, copyFromRevision);
		// The current commit, the base commit and candidates already collected are skipped, so
		// each candidate appears once.
		if (parent != null && !parent.equals(current) && !parent.equals(baseId) && !collected.contains(parent)) {
			collected.add(parent);
		}
	}
}
