package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds the SVN remotes keyed by RepositoryType, with at most one remote per type. addRemote and
 * later loads replace an earlier entry of the same type.
 */
public class RemoteRegistry
{
	@NotNull
	private Map remotes = new HashMap();

	private boolean svnCompatible = false;

	public Collection<Remote> getRemotes()
	{
		return remotes.values();
	}

	public Collection<Remote> getVisibleRemotes()
	{
		Collection<Remote> remotes2 = new HashSet<Remote>(remotes.values());

		Iterator<Remote> iterator = remotes2.iterator();

		while (iterator.hasNext())
		{
			if (iterator.next().isHidden())
			{
				iterator.remove();
			}
		}
		return remotes2;
	}

	/**
	 * The remotes, in no particular order.
	 */
	@NotNull
	public List<Remote> getRemoteList()
	{
		return new ArrayList<Remote>(remotes.values());
	}

	/**
	 * The remotes by their name.
	 */
	@NotNull
	public Map<String, Remote> getRemoteTable()
	{
		Map<String, Remote> table = new HashMap<String, Remote>();
		for (Remote remote : (Collection<Remote>) remotes.values())
		{
			table.put(remote.getName(), remote);
		}
		return table;
	}

	public boolean isSvnCompatible()
	{
		return svnCompatible;
	}

	public void setSvnCompatible(boolean svnCompatible)
	{
		this.svnCompatible = svnCompatible;
	}

	public String getRemoteSectionName()
	{
		return svnCompatible ? "svn-remote" : "svn-git-remote";
	}

	public void load(@NotNull GitSvnRepository repository,
	                 @NotNull GitConfigAdapter svnConfig,
	                 @NotNull RevisionIndexConfig configFile)
	{
		remotes.clear();

		loadSvnRemotes(repository, svnConfig);
		loadGitRemotes(repository, configFile);
		loadHiddenRemotes(repository, configFile);

		// Runs only after all three sources are merged, so clashes across sources are caught too.
		validateBindings(remotes);
	}

	public void save(@NotNull GitSvnRepository repository,
	                 @NotNull GitConfigAdapter config,
	                 @NotNull RevisionIndexConfig configFile)
	{
		for (Remote remote : (Collection<Remote>) remotes.values())
		{
			if (remote.isHidden())
			{
				remote.saveTo(repository, configFile, "hidden-remote");
			}
			else
			{
				if (!svnCompatible)
				{
					remote.saveTo(repository, configFile, "svn-git-remote");
				}
				else
				{
					remote.saveTo(repository, config, "svn-remote");
				}
			}
		}

		config.save();
		configFile.save();
	}

	public void addRemote(Remote remote)
	{
		remotes.put(remote.getType(), remote);
	}

	@NotNull
	@SneakyThrows
	public Remote getExistingRemote(@NotNull RepositoryType type)
	{
		Remote remote = getRemote(type);

		if (remote == null)
		{
			throw new VcsException("No such remote " + type);
		}
		return remote;
	}

	@Nullable
	public Remote getRemote(@NotNull RepositoryType type)
	{
		return (Remote) remotes.get(type);
	}

	/**
	 * The remote of the type, or null; as {@link #getRemote(RepositoryType)}.
	 */
	@Nullable
	public Remote find(@NotNull RepositoryType type)
	{
		return getRemote(type);
	}

	@Nullable
	public Remote findRemote(@NotNull RepositoryType type)
	{
		return getRemote(type);
	}

	@Nullable
	public Remote get(@NotNull RepositoryType type)
	{
		return getRemote(type);
	}

	/**
	 * Takes the remote as it stands after a fetch in place of the earlier remote of its type. The
	 * state is that of the repository the remote was fetched into.
	 */
	public void update(@NotNull Remote remote, @NotNull GitOperationState state)
	{
		addRemote(remote);
	}

	public void removeRemote(GitStyleConfig config, String section, RepositoryType type)
	{
		config.unsetSection(section, type.toString());

		remotes.remove(type);
	}

	private void validateBindings(Map remotes2)
	{
		Iterator iterator = remotes2.entrySet().iterator();

		while (iterator.hasNext())
		{
			Remote remote = (Remote) ((Map.Entry) iterator.next()).getValue();
			BranchLayout layout = remote.getLayout();

			Iterator iterator2 = remotes2.entrySet().iterator();

			while (iterator2.hasNext())
			{
				Remote anotherRemote = (Remote) ((Map.Entry) iterator2.next()).getValue();

				if (remote.getType().equals(anotherRemote.getType()))
				{
					continue;
				}

				checkBindingsDoNotIntersect(layout, anotherRemote.getLayout());
			}
		}
	}

	@SneakyThrows
	private void checkBindingsDoNotIntersect(BranchLayout a,
	                                         BranchLayout b)
	{
		for (SvnBranchBinding bA : a.getAllSpecs())
		{
			for (SvnBranchBinding bB : b.getAllSpecs())
			{
				if (bA.sameGitRef(bB))
				{
					throw new VcsException("Cannot parse repository config: branch bindings " + bA +
											" and " + bB + " have intersecting patterns for remote branches");
				}
			}
		}
	}

	private Map loadSvnRemotes(@NotNull GitSvnRepository repository,
	                           @NotNull GitConfigAdapter config)
	{
		config.load();

		if (config.getSubsections("svn-remote").size() > 0)
		{
			svnCompatible = true;
		}

		return loadRemotesFrom(repository, config, "svn-remote", false);
	}

	@SneakyThrows
	private Map loadGitRemotes(@NotNull GitSvnRepository repository, @NotNull RevisionIndexConfig configFile)
	{
		if (svnCompatible && configFile.getSubsections("svn-git-remote").size() > 0)
		{
			throw new VcsException(
				"Repository can't be in git-svn -compatible and -incompatible modes simultaneously, check the configuration");
		}

		return loadRemotesFrom(repository, configFile, "svn-git-remote", false);
	}

	private Map loadHiddenRemotes(@NotNull GitSvnRepository repository, @NotNull RevisionIndexConfig configFile)
	{
		return loadRemotesFrom(repository, configFile, "hidden-remote", true);
	}

	@SneakyThrows
	private Map loadRemotesFrom(@NotNull GitSvnRepository repository,
	                            @NotNull GitStyleConfig config,
	                            @NotNull String section,
	                            boolean hidden)
	{
		for (String subsection : (Set<String>) config.getSubsections(section))
		{
			RepositoryType type = new RepositoryType(subsection);
			remotes.put(type, new Remote(repository, type, config, section, hidden));
		}

		return remotes;
	}
}
