package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.StoredConfig;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Resolves the remote URL and SVN root URL for a ref once, on first access, and keeps the results.
 */
public class RemoteLookup {
    private final GitSvnRepository repository;
	private final RefName ref;
    private SvnUrl remoteUrl;
    private SvnUrl remoteSpec;
    private boolean resolved;
	private boolean fast;

    public RemoteLookup(GitSvnRepository repository, boolean fast) {
    	this(repository, RefName.HEAD, fast);
    }
    
    public RemoteLookup(GitSvnRepository repository, RefName ref, boolean fast) {
        this.repository = repository;
        this.fast = fast;
		this.fast = fast;
		resolved = false;
		this.ref = ref;
    }

    /**
     * The Git remotes of the repository's configuration, in its order, each with its URL, fetch
     * specs and prune setting; remotes without a URL are left out.
     */
    @NotNull
    public static List remotesOf(@NotNull GitRepositorySnapshot repository) {
        org.eclipse.jgit.lib.Repository git = GitSvnRepository.open(repository.getRoot(), ConfigScope.DEFAULT, FileSystemAccess.DEFAULT)
                .getJGitRepository();
        StoredConfig config = git.getConfig();
        List remotes = new ArrayList();
        for (String name : config.getSubsections("remote")) {
            String url = config.getString("remote", name, "url");
            if (url != null) {
                Set refSpecs = new LinkedHashSet(Arrays.asList(config.getStringList("remote", name, "fetch")));
                remotes.add(new RemoteItem(name, url, refSpecs, config.getBoolean("remote", name, "prune", false)));
            }
        }
        // A git-svn clone pushes back to its svn-remotes.
        Config svnConfig = RemoteInfo.svnRemoteConfig(git.getDirectory(), config);
        for (String name : svnConfig.getSubsections("svn-remote")) {
            String url = svnConfig.getString("svn-remote", name, "url");
            if (url != null) {
                remotes.add(new RemoteItem(new RepositoryType(name), url,
                        new LinkedHashSet(Arrays.asList(svnConfig.getStringList("svn-remote", name, "fetch")))));
            }
        }
        return remotes;
    }

    @Nullable
    public SvnUrl getRemote() {
        ensureResolved();
        return remoteUrl;
    }

    /**
     * The remote URL, as {@link #getRemote()}.
     */
    @Nullable
    public SvnUrl getUrl() {
        return getRemote();
    }

    @Nullable
    public SvnUrl getRemoteSpec() {
        ensureResolved();
        return remoteSpec;
    }

    private void ensureResolved() {
        if (resolved) {
        	return;
        }
        resolve();
    }

    /**
     * With no configured remote names the "remote" config subsections are read; otherwise the
     * ref's branch config is used.
     */
    private void resolve() {
    	if (repository.getRemoteConfig().getRemoteNames().size() == 0) {
    		resolveFromConfig();
    	} else {
    		resolveFromTree();
    	}
	}

	/**
	 * A VcsException from root lookup leaves remoteSpec null but keeps remoteUrl, so getRemote can
	 * be non-null while getRemoteSpec is null.
	 */
	private void resolveFromConfig() {
		remoteUrl = findRemoteUrl();
    	try {
			remoteSpec = fetchRemoteSpec(remoteUrl);
		} catch (VcsException e) {
			remoteSpec = null;
		}
	}

	/**
	 * Returns null unless exactly one remote subsection exists and its url is set and recognised.
	 */
	@Nullable
	private SvnUrl findRemoteUrl() {
		Set remotes = repository.getConfig().getSubsections("remote");
    	if (hasSingleElement(remotes)) {
			String name = singleElement(remotes);
			String url = repository.getConfig().getString("remote", name, "url");
			if (url == null) {
				return null;
			}
			return toRemoteSpec(url);
		}
    	
    	return null;
	}

	private boolean hasSingleElement(Collection coll) {
		return coll.size() == 1;
	}

	@NotNull
	private String singleElement(@NotNull Collection coll) {
		Iterator i = coll.iterator();
		LogHolder.check(i.hasNext());
		return (String)i.next();
	}

	@Nullable
	private SvnUrl toRemoteSpec(@NotNull String url) {
		if (isSsh(url)) {
			return SvnUrl.of("svn+" + url);
		}
		if (isHttp(url)) {
			return SvnUrl.of(url);
		}
		return null;
	}

	private boolean isHttp(@NotNull String url) {
		return url.startsWith("http://");
	}

	private boolean isSsh(@NotNull String url) {
		return url.startsWith("ssh://");
	}

	private void resolveFromTree() {
        ObjectKey key = repository.resolveRef(ref);
        BranchConfig branchConfig = repository.getBranchConfig(key);
        branchConfig.load();
        Remote remote = branchConfig.getRemote();
        remoteUrl = branchConfig.getUrl();
        remoteSpec = buildRemoteSpec(remote);
	}

	/**
	 * Passes true as the first resolveRootUrl argument, where the config path passes false.
	 */
	private SvnUrl buildRemoteSpec(@NotNull Remote remote) {
		return repository.svnRemoteFor(remote).resolveRootUrl(true, fast);
	}

	/**
	 * A null url gives a null spec with no repository access.
	 */
	private SvnUrl fetchRemoteSpec(SvnUrl url) throws VcsException {
		if (url == null) {
			return null;
		}
		Remote remote = new Remote(RepositoryType.SVN, url, BranchLayout.initial, null, null, false);
		return repository.svnRemoteFor(remote).resolveRootUrl(false, fast);
	}
}
