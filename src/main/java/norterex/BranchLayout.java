package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

import org.eclipse.jgit.util.CompareUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Maps SVN paths to git refs through up to three standard bindings plus extras. allSpecs keeps the
 * order trunk, branches, tags, then extras, and that order decides priority in every lookup.
 */
public class BranchLayout
{
	private static final SvnBranchBinding gitSvnRefs = new SvnBranchBinding(":refs/remotes/git-svn");
	private static final SvnBranchBinding trunkRefs = new SvnBranchBinding("trunk:refs/remotes/trunk");
	private static final SvnBranchBinding branchesRefs = new SvnBranchBinding("branches/*:refs/remotes/*");
	private static final SvnBranchBinding tagsRefs = new SvnBranchBinding("tags/*:refs/remotes/tags/*");
	private static final SvnBranchBinding svnTrunkRefs = new SvnBranchBinding("trunk:refs/remotes/svn/trunk");
	private static final SvnBranchBinding svnBranchRefs = new SvnBranchBinding("branches/*:refs/remotes/svn/*");
	private static final SvnBranchBinding tagRefs = new SvnBranchBinding("tags/*:refs/tags/*");
	private static final SvnBranchBinding svnRemoteTagRefs = new SvnBranchBinding("tags/*:refs/remote-tags/svn/*");

	private static final SvnBranchBinding svnTrunkAlt = new SvnBranchBinding("trunk:refs/remotes/svn/trunk");
	private static final SvnBranchBinding svnBranchesNested = new SvnBranchBinding(
		"branches/*:refs/remotes/svn/branches/*");
	private static final SvnBranchBinding svnTagsNested = new SvnBranchBinding("tags/*:refs/remote-tags/svn/tags/*");

	public static final BranchLayout standard = new BranchLayout(trunkRefs, branchesRefs, tagsRefs);
	public static final BranchLayout standardTags = new BranchLayout(trunkRefs, branchesRefs, tagRefs);
	public static final BranchLayout compliant = new BranchLayout(svnTrunkRefs, svnBranchRefs, svnRemoteTagRefs);
	public static final BranchLayout initial = new BranchLayout(gitSvnRefs, null, null);
	public static final BranchLayout svnNested = new BranchLayout(svnTrunkAlt, svnBranchesNested, svnTagsNested);

	public static boolean isLayoutCompatible(@NotNull SvnUrl initialSvnUrl,
	                                         @NotNull BranchLayout initialBranches,
	                                         @NotNull SvnUrl newSvnUrl,
	                                         @NotNull BranchLayout newBranches)
	{
		String initialPath = PathUtil.normalize(initialSvnUrl.getPath());
		String newPath = PathUtil.normalize(newSvnUrl.getPath());

		return isPathLayoutCompatible(initialPath, initialBranches, newPath, newBranches);
	}

	public static boolean isPathLayoutCompatible(String initialPath,
	                                             BranchLayout initialBranches,
	                                             String newPath,
	                                             BranchLayout newBranches)
	{
		Collection<SvnBranchBinding> bindings1 = initialBranches.getAllSpecs();
		Collection<SvnBranchBinding> bindings2 = newBranches.getAllSpecs();

		for (SvnBranchBinding binding2 : bindings2)
		{
			String branchPath = PathUtil.join(newPath, binding2.getSvnPath());

			boolean matches = false;

			for (SvnBranchBinding binding1 : bindings1)
			{
				String bindPath = PathUtil.join(initialPath, binding1.getSvnPath());

				if (PathUtil.matches(bindPath, branchPath))
				{
					matches = true;
					break;
				}
			}

			if (!matches)
			{
				return false;
			}
		}

		return true;
	}

	@Nullable
	protected final SvnBranchBinding trunkSpec;
	@Nullable
	protected final SvnBranchBinding branchesSpec;
	@Nullable
	protected final SvnBranchBinding tagsSpec;
	@Nullable
	protected final Collection<SvnBranchBinding> extraSpecs;
	@Nullable
	protected final Collection<SvnBranchBinding> allSpecs;

	private final Collection derivedSpecs;

	public BranchLayout(@Nullable SvnBranchBinding trunkSpec,
	                    @Nullable SvnBranchBinding branchesSpec,
	                    @Nullable SvnBranchBinding tagsSpec)
	{
		this(trunkSpec, branchesSpec, tagsSpec, null);
	}

	public BranchLayout(@Nullable SvnBranchBinding trunkSpec,
	                    @Nullable SvnBranchBinding branchesSpec,
	                    @Nullable SvnBranchBinding tagsSpec,
	                    @Nullable Collection<SvnBranchBinding> extraSpecs)

	{
		this.trunkSpec = trunkSpec;
		this.branchesSpec = branchesSpec;
		this.tagsSpec = tagsSpec;
		this.extraSpecs = extraSpecs;

		allSpecs = new ArrayList(3);
		if (trunkSpec != null)
		{
			allSpecs.add(trunkSpec);
		}
		if (branchesSpec != null)
		{
			allSpecs.add(branchesSpec);
		}
		if (tagsSpec != null)
		{
			allSpecs.add(tagsSpec);
		}
		if (extraSpecs != null)
		{
			allSpecs.addAll(extraSpecs);
		}

		derivedSpecs = new HashSet();

		for (SvnBranchBinding s : allSpecs)
		{
			String svnPath = s.getSvnPath();
			String refName = s.getGitReference().getName();

			while (PathUtil.segmentCount(svnPath) > 0 && PathUtil.segmentCount(refName) > 0)
			{
				svnPath = PathUtil.parent(svnPath);
				refName = PathUtil.parent(refName);

				SvnBranchBinding derived = new SvnBranchBinding(svnPath, refName);
				derivedSpecs.add(derived);
			}
		}
	}

	@Override
	public boolean equals(Object o)
	{
		// Exact class match, so a subclass instance never equals a BranchLayout.
		if ((o == null) || (o.getClass() != getClass()))
		{
			return false;
		}

		BranchLayout that = (BranchLayout) o;

		return (CompareUtils.areEqual(this.trunkSpec, that.trunkSpec))
					   && (CompareUtils.areEqual(this.branchesSpec, that.branchesSpec))
					   && (CompareUtils.areEqual(this.tagsSpec, that.tagsSpec))
					   && (CompareUtils.areEqual(this.extraSpecs, that.extraSpecs))
					   && (CompareUtils.areEqual(this.allSpecs, that.allSpecs));
	}

	@Override
	public int hashCode()
	{
		// XOR over the same fields that equals compares, so equal layouts hash alike.
		int result = 0;
		result = result ^ (this.trunkSpec != null ? this.trunkSpec.hashCode() : 0);
		result = result ^ (this.branchesSpec != null ? this.branchesSpec.hashCode() : 0);
		result = result ^ (this.tagsSpec != null ? this.tagsSpec.hashCode() : 0);
		result = result ^ (this.extraSpecs != null ? this.extraSpecs.hashCode() : 0);
		result = result ^ (this.allSpecs != null ? this.allSpecs.hashCode() : 0);

		return result;
	}

	@Nullable
	public SvnBranchBinding getTrunkSpec()
	{
		return trunkSpec;
	}

	/**
	 * The Git ref that the trunk of this layout is fetched to, or null for a layout without trunk.
	 */
	@Nullable
	public RefName getGitLocation()
	{
		return trunkSpec != null ? trunkSpec.getGitReference() : null;
	}

	@Nullable
	public SvnBranchBinding getBranchesSpec()
	{
		return branchesSpec;
	}

	@Nullable
	public SvnBranchBinding getTagsSpec()
	{
		return tagsSpec;
	}

	@Nullable
	public Collection getExtraSpecs()
	{
		return extraSpecs;
	}

	@NotNull
	public Collection<SvnBranchBinding> getAllSpecs()
	{
		return allSpecs;
	}

	/**
	 * Whether the layout binds SVN paths below the repository URL, rather than the whole
	 * repository to one ref as the initial layout does.
	 */
	public boolean isEnabled()
	{
		for (SvnBranchBinding spec : allSpecs)
		{
			if (spec.getSvnPath().length() > 0)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * The binding of the branch that the SVN path lies in, or null for a path outside every bound
	 * branch.
	 */
	@Nullable
	public SvnBranchBinding bindSvnPathIfMatch(@NotNull String path)
	{
		return findBranchInAll(path);
	}

	@Nullable
	public SvnBranchBinding findByPath(@NotNull String path)
	{
		return findBranchInAll(path);
	}

	/**
	 * The binding of the branch at the SVN path relative to the remote's URL, or null.
	 */
	@Nullable
	public SvnBranchBinding findBranch(@NotNull String relativePath)
	{
		return findBranchInAll(relativePath);
	}

	/**
	 * The binding that the Git ref is fetched by, or null when no binding matches it.
	 */
	@Nullable
	public SvnBranchBinding findBinding(@NotNull RefName ref)
	{
		return findBranchByRef(ref);
	}

	@Nullable
	public SvnBranchBinding find(@NotNull RefName ref)
	{
		return findBranchByRef(ref);
	}

	@Nullable
	public SvnBranchBinding findBranchByRemote(String remoteInTree)
	{
		for (SvnBranchBinding i : getAllSpecs())
		{
			SvnBranchBinding bound = i.bindSvnPathIfMatch(remoteInTree);

			if (bound != null)
			{
				for (SvnBranchBinding j : getAllSpecs())
				{
					if (j == i)
					{
						break;
					}

					SvnBranchBinding bound2 = j.bindRef(bound.getGitReference());

					if (bound2 != null)
					{
						return null;
					}
				}

				return conflictsWithPrefixes(bound) ? null : bound;
			}
		}
		return null;
	}

	@Nullable
	public SvnBranchBinding findBranchByRef(RefName ref)
	{
		for (SvnBranchBinding i : getAllSpecs())
		{
			SvnBranchBinding bound = i.bindRef(ref);

			if (bound != null)
			{
				for (SvnBranchBinding j : getAllSpecs())
				{
					if (j == i)
					{
						break;
					}

					SvnBranchBinding bound2 = j.bindSvnPathIfMatch(bound.getSvnPath());

					if (bound2 != null)
					{
						return null;
					}
				}

				return conflictsWithPrefixes(bound) ? null : bound;
			}
		}
		return null;
	}

	@Nullable
	public SvnBranchBinding findBranchByLocalRef(@NotNull String localRef)
	{
		for (SvnBranchBinding i : getAllSpecs())
		{
			SvnBranchBinding bound = i.extractBinding(localRef);

			if (bound != null)
			{
				for (SvnBranchBinding j : getAllSpecs())
				{
					if (j == i)
					{
						break;
					}

					SvnBranchBinding bound2 = j.bindRef(bound.getGitReference());

					if (bound2 != null)
					{
						return null;
					}
				}

				return conflictsWithPrefixes(bound) ? null : bound;
			}
		}
		return null;
	}

	@Nullable
	public SvnBranchBinding findBranchInAll(String remoteInTree)
	{
		for (Object k1 : allSpecs)
		{
			SvnBranchBinding k = (SvnBranchBinding) k1;

			SvnBranchBinding bound = k.truncateToPath(remoteInTree);

			if (bound != null)
			{
				for (SvnBranchBinding j : getAllSpecs())
				{
					if (j == k)
					{
						break;
					}

					SvnBranchBinding bound2 = j.bindRef(bound.getGitReference());

					if (bound2 != null)
					{
						return null;
					}
				}

				return conflictsWithPrefixes(bound) ? null : bound;
			}
		}
		return null;
	}

	@NotNull
	public String toGitRef(@NotNull String remoteName)
	{
		Guard.require(findBranchByRemote(remoteName) != null, "SVN branch " + remoteName +
				" contradicts the layout " + toString());

		Iterable pathSegments = PathUtil.splitPath(remoteName);
		LinkedList revPathSegments = new LinkedList();
		for (Object s : pathSegments)
		{
			String remoteName1 = (String) s;
			revPathSegments.add(0, remoteName1);
		}

		String path = "";

		for (Iterator iterator = revPathSegments.iterator(); iterator.hasNext(); )
		{
			String next = (String) iterator.next();
			path = PathUtil.join(next, path);

			SvnBranchBinding binding2 = findBranchByLocalRef(path);

			if (binding2 != null)
			{
				if (remoteName.equals(binding2.getSvnPath()))
				{
					return path;
				}
			}
		}

		return remoteName;
	}

	public String toString()
	{
		if (standard == this)
		{
			return "standard";
		}
		if (compliant == this)
		{
			return "compliant";
		}
		if (initial == this)
		{
			return "initial";
		}
		if (standardTags == this)
		{
			return "standard-tags";
		}
		return specsAsString();
	}

	public String specsAsString()
	{
		StringBuilder builder = new StringBuilder();
		for (SvnBranchBinding s : allSpecs)
		{
			builder.append(s);
			builder.append(';');
		}
		return builder.toString();
	}

	private boolean matchesPrefixPath(String path)
	{
		for (Iterator iterator = derivedSpecs.iterator(); iterator.hasNext(); )
		{
			SvnBranchBinding prefix = (SvnBranchBinding) iterator.next();

			if (prefix.matchesPath(path))
			{
				return true;
			}
		}
		return false;
	}

	private boolean matchesPrefixRef(RefName ref)
	{
		for (Iterator iterator = derivedSpecs.iterator(); iterator.hasNext(); )
		{
			SvnBranchBinding prefix = (SvnBranchBinding) iterator.next();

			if (prefix.matchesRef(ref))
			{
				return true;
			}
		}
		return false;
	}

	private boolean conflictsWithPrefixes(SvnBranchBinding spec)
	{
		return matchesPrefixPath(spec.getSvnPath()) || matchesPrefixRef(spec.getGitReference());
	}
}
