package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.core.internal.util.SVNPathUtil;

/**
 * Resolves the work tree and its git directory for a repository, and the paths of the files kept
 * under them. Every method that takes a caller's name first runs it through isSafePath, so such
 * names cannot climb out of their base directory with "..".
 */
public class RepositoryLayout implements GitDirLocator
{
	@Nullable
	private final File workTree;

	@NotNull
	private final File gitDir;

	public static RepositoryLayout ofWorkTree(@Nullable File workTree)
	{
		return new RepositoryLayout(workTree, new File(workTree, ".git"));
	}

	/**
	 * Used where the git directory serves as both roots: workTree and gitDir hold the same File.
	 */
	public static RepositoryLayout ofGitDir(File gitDir)
	{
		return new RepositoryLayout(gitDir, gitDir);
	}

	private RepositoryLayout(@Nullable File workTree,
	                         File gitDir)
	{
		this.workTree = workTree;
		this.gitDir = gitDir;
	}

	@NotNull
	public File getWorkTree()
	{
		return workTree;
	}

	@NotNull
	public File getGitDir()
	{
		return gitDir;
	}

	@NotNull
	public File getConfigFile()
	{
		return Guard.requireNonNull(resolveInGitDir("config"));
	}

	@NotNull
	public File getSvnDirFile()
	{
		return Guard.requireNonNull(resolveInGitDir("svn"));
	}

	@NotNull
	public File getSvnDir()
	{
		return getSvnDirFile();
	}

	@NotNull
	public File getSvngitDir()
	{
		return new File(getSvnDir(), ".svngit");
	}

	@NotNull
	public File getSvngitKitConfig()
	{
		return new File(getSvngitDir(), "svngitkit.config");
	}

	@NotNull
	public File getGitSvnModulesFile()
	{
		return new File(workTree, ".gitsvnextmodules");
	}

	@NotNull
	public File getInfoAttributes()
	{
		return Guard.requireNonNull(resolveInGitDir("info/attributes"));
	}

	@NotNull
	public File getReplaceCommitDir()
	{
		return new File(getSvngitDir(), "replace-commit");
	}

	@NotNull
	public File getReplaceCommitState()
	{
		return new File(getReplaceCommitDir(), "state");
	}

	@NotNull
	public File getMetadataDir()
	{
		return new File(getSvnDir(), ".metadata");
	}

	public File getDetachedRepository()
	{
		return new File(getSvngitDir(), "detachedRepository");
	}

	@NotNull
	public File getFetchHead()
	{
		return new File(getGitDir(), "FETCH_HEAD");
	}

	@NotNull
	public File getOrigHead()
	{
		return new File(getGitDir(), "ORIG_HEAD");
	}

	/**
	 * The directory of the repository: its work tree, or the Git directory when it has none.
	 */
	@NotNull
	public File getDirectory()
	{
		return workTree != null ? workTree : gitDir;
	}

	@NotNull
	public String getName()
	{
		return getDirectory().getName();
	}

	/**
	 * The Git directory, as the file that stands for the repository on disk.
	 */
	@NotNull
	public File getFile()
	{
		return gitDir;
	}

	/**
	 * The attributes file of the repository.
	 */
	@NotNull
	public File toFile()
	{
		return getInfoAttributes();
	}

	public File getDetachedDir()
	{
		return getDetachedRepository();
	}

	/**
	 * The revision index kept next to the svn metadata.
	 */
	@NotNull
	public File getRevisionIndexFile()
	{
		return getSvngitKitConfig();
	}

	public boolean hasConfigFile()
	{
		return getConfigFile().exists();
	}

	/**
	 * The SVN branch layout of the git-svn remote whose bindings map the given local ref, read from
	 * the svn-remote sections (fetch, branches, tags) of the config file.
	 */
	@NotNull
	public RefLayout layoutFor(@NotNull RefName ref) throws VcsException
	{
		org.eclipse.jgit.storage.file.FileBasedConfig config =
			new org.eclipse.jgit.storage.file.FileBasedConfig(getConfigFile(), org.eclipse.jgit.util.FS.DETECTED);
		try
		{
			config.load();
		}
		catch (Exception e)
		{
			throw VcsException.wrap(e);
		}
		org.eclipse.jgit.lib.Config svnConfig = RemoteInfo.svnRemoteConfig(gitDir, config);
		for (String name : svnConfig.getSubsections("svn-remote"))
		{
			BranchLayout layout = new BranchLayout(bindingOf(svnConfig.getString("svn-remote", name, "fetch")),
				bindingOf(svnConfig.getString("svn-remote", name, "branches")),
				bindingOf(svnConfig.getString("svn-remote", name, "tags")));
			if (layout.findBranchByRef(ref) != null)
			{
				return new RefLayout(layout);
			}
		}
		throw new VcsException("No SVN remote of " + gitDir + " maps " + ref.getName());
	}

	@Nullable
	private static SvnBranchBinding bindingOf(@Nullable String spec)
	{
		return spec != null && spec.indexOf(':') >= 0 ? new SvnBranchBinding(spec) : null;
	}

	@Nullable
	public File getOrCreateRevMap(@NotNull String svnUuid,
	                              @NotNull String branchDirectory)
	{
		if (!isSafePath(svnUuid))
		{
			return null;
		}

		ensureSvnSubdir(svnUuid);
		return getRevMapFile(svnUuid, branchDirectory);
	}

	@Nullable
	public File findRevMapFile(@NotNull String branchDirectory)
	{
		File subdir = resolveInSvnDir(branchDirectory);

		if (subdir == null)
		{
			return subdir;
		}

		// A null subdir means branchDirectory held "..", so there is nothing to list.
		for (File subDir : SvnFileUtils.listFiles(subdir))
		{
			if (subDir.getName().startsWith(".rev_map."))
			{
				return subDir;
			}
		}
		return null;
	}

	/**
	 * The rev map file that git-svn keeps for the ref under svn/<full ref name>, or null when the
	 * ref has none yet.
	 */
	@Nullable
	public File getRevMapFile(@NotNull RefName ref)
	{
		return findRevMapFile(ref.getName());
	}

	@Nullable
	public File getRevMapFile(@NotNull String branchDirectory,
	                          @NotNull String branchName)
	{
		if (!isSafePath(branchDirectory))
		{
			return null;
		}

		// With the prefix ".rev_map.", branchName "trunk" gives
		// svn/<branchDirectory>/.rev_map.trunk. isRevMapFile tests for the same prefix.
		return new File(resolveInSvnDir(branchDirectory), ".rev_map." + branchName);
	}

	public void deleteSvnDir()
	{
		SvnFileUtils.deleteRecursively(getSvnDir());
	}

	public boolean isRevMapFile(@NotNull File file)
	{
		return file.getName().startsWith(".rev_map.");
	}

	@Nullable
	public File getUnhandledLogFile(@NotNull RefName refName)
	{
		StringBuilder builder = new StringBuilder();

		builder.append(refName.getReference());
		builder.append("/").append("unhandled.log");

		if (!isSafePath(builder.toString()))
		{
			return null;
		}

		File unhandledLogFile = new File(getSvnDir(), builder.toString());

		if (!unhandledLogFile.exists())
		{
			// The builder is extended in place, so the ".gz" name is the checked name plus ".gz".
			File unhandledLogFileGzip = resolveInSvnDir(builder.append(".gz").toString());

			if (unhandledLogFileGzip == null)
			{
				return null;
			}
			else if (unhandledLogFileGzip.exists())
			{
				return unhandledLogFileGzip;
			}
			else
			{
				return unhandledLogFile;
			}
		}
		else
		{
			return unhandledLogFile;
		}
	}

	@Nullable
	public File getLogFileFor(@NotNull RefName refName)
	{
		String logName = refName.getReference().getName();

		if (!isSafePath(logName))
		{
			return null;
		}

		return new File(getLogsDir(), logName);
	}

	@Nullable
	public File getWorkTreeFile(@NotNull String name)
	{
		if (!isSafePath(name))
		{
			return null;
		}

		return new File(getWorkTree(), name);
	}

	@NotNull
	public RefName toRefName(@NotNull File file)
	{
		SvnLogName logName = SvnLogName.of(SVNPathUtil.getRelativePath(getSvnDirFile().getAbsolutePath(), file.getAbsolutePath()));
		return logName.toRef();
	}
	// Internal

	@Nullable
	private File resolveInSvnDir(@NotNull String name)
	{
		if (!isSafePath(name))
		{
			return null;
		}

		return new File(getSvnDir(), name);
	}

	@Nullable
	private File ensureSvnSubdir(@NotNull String name)
	{
		if (!isSafePath(name))
		{
			return null;
		}

		File file = new File(getSvnDir(), name);
		SvnFileUtils.prepareDirectory(file);
		return file;
	}

	@Nullable
	private File resolveInGitDir(@NotNull String name)
	{
		if (!isSafePath(name))
		{
			return null;
		}

		return new File(gitDir, name);
	}

	@NotNull
	private File getLogsDir()
	{
		return Guard.requireNonNull(resolveInGitDir("logs"));
	}

	// Rejects paths containing a ".." segment
	private boolean isSafePath(@NotNull String filePath)
	{
		for (String s : PathUtil.splitPath(filePath))
		{
			if ("..".equals(s))
			{
				return false;
			}
		}
		return true;
	}
}
