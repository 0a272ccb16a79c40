package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Names the ref under which a fetch keeps the last commit of a branch whose Subversion entry is
 * closed or replaced, so that commit stays reachable.
 */
public interface FetchFilter {

	/**
	 * The ref of the branch followed by "@" and the revision, as git-svn names such refs, e.g.
	 * refs/remotes/svn/feature@42.
	 */
	FetchFilter DEFAULT = new FetchFilter() {
		@NotNull
		public RefName resolveRoot(Object rootBinding, @NotNull SvnBranchBinding entry, long revision) {
			// For example, ref refs/remotes/svn/feature and revision 42 give
			// refs/remotes/svn/feature@42. This default does not read rootBinding.
			return RefName.ofFullName(entry.getGitReference().getName() + "@" + revision);
		}
	};

	/**
	 * The ref that keeps the commit of the entry at the given revision.
	 *
	 * @param rootBinding the root binding of the remote's configuration
	 */
	@NotNull
	RefName resolveRoot(Object rootBinding, @NotNull SvnBranchBinding entry, long revision);
}
