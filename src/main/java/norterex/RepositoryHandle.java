package norterex;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.eclipse.jgit.lib.BaseRepositoryBuilder;
import org.eclipse.jgit.storage.file.FileRepository;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RepositoryHandle implements Transport {
	
	/**
	 * Opens with no alternate object directories.
	 */
	public static RepositoryHandle open(@NotNull File path,
                                              @Nullable ConfigScope configScope,
                                              @Nullable RepoAccessBackend context) {
		return openWithAlternates(path, configScope, context, Collections.<File>emptyList());
	}

    public static RepositoryHandle openWithAlternates(@NotNull File path,
                                              @Nullable ConfigScope configScope,
                                              @Nullable RepoAccessBackend context,
                                              List<File> alternates) {
        // With an access context the handle delegates access to it; without one it falls back to
        // default file system access.
        final FetchOptions options;
        if (context != null) {
            options = new DelegatingRepoAccess(context);
        } else {
            options = new RepositoryAccess(FileSystemAccess.DEFAULT);
        }

        return new RepositoryHandle(path, configScope, options, alternates);
    }

    private final GitSvnRepository repository;
	private final FetchOptions context;
	private final ConfigScope monitor;
	private List alternates;

	/**
	 * The repository is opened last, after the other fields are assigned.
	 */
	private RepositoryHandle(@NotNull File path,
                             @Nullable ConfigScope configScope,
                             @NotNull FetchOptions context,
                             List alternates) {
		this.monitor = configScope;
		this.context = context;
        this.alternates = alternates;
        this.repository = initRepository(path, configScope, context, alternates);
	}
	
	public SvnPushCommand createPushCommand(RefName refName) {
		SvnPushCommand push = createPushCommand();
		push.setRef(refName);
		return push;
	}

	public GitSvnRepository getRepository() {
		return repository;
	}

	public SvnPushCommand createPushCommand() {
		return new SvnPushCommand(repository, context);
	}	
    
    public RefOperation createRefOperation(RefName refName) {
    	return new RefOperation(repository, refName);
    }
    
    public CreateRepositoryCommand createSetupOperation(SvnUrl url, BranchLayout branchLayout, RepositoryType type, SvnPropertyOptions svnProperties) {
    	return new CreateRepositoryCommand(repository, url, branchLayout, type, svnProperties);
    }
    
    public LayoutFetchTask createLayoutFetchTask(RepositoryType type) {
    	return new LayoutFetchTask(repository, type, context);
    }

	public RefPushOperation createRefPushOperation() {
		return new RefPushOperation(repository, context);
	}
    
    public FilteredFetchOperation createFilteredFetch(SvnPropertyOptions options, RefFilter filter) {
    	if (filter == null)
    		throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    	// Falls back to the repository config, then to the defaults when neither gives options.
    	if (options == null)
    		options = repository.getSvnProperties();
    	return new FilteredFetchOperation(repository, options == null ? SvnPropertyOptions.DEFAULT : options, filter);
    }

    public void flushRepository() {
    	repository.flush();
    }

	public FilteredSyncOperation createFilteredSync(RefFilter filter, boolean forceTags, boolean revertLocal) {
		if (filter == null)
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		return new FilteredSyncOperation(repository, context, filter, forceTags, revertLocal);
	}
	
	public SvnSubmoduleReconfigurer createSubmoduleReconfigurer() {
		return new SvnSubmoduleReconfigurer(repository);
	}
	
	public RevisionFetchOperation createRevisionFetch(SvnBranchBinding branch, long revision,
			RepositoryType repoType, boolean leave, boolean subdirs) {
		RevisionFetchOperation bundle = new RevisionFetchOperation(repository, repoType, branch, revision, leave, subdirs, context);
		if (bundle == null)
			throw new IllegalStateException("@NotNull method must not return null");
		else
			return bundle;
	}
	
	public RevisionFetchOperation createRevisionFetchWith(boolean overwrite, boolean unmodified) {	
		RevisionFetchOperation bundle = new RevisionFetchOperation(repository, overwrite, unmodified, context);
		if (bundle == null)
			throw new IllegalStateException("@NotNull method must not return null");
		else
			return bundle;
	}
	
	public RevisionFetchOperation createDefaultRevisionFetch() {
		// The default fetch does not overwrite and keeps unmodified set.
		RevisionFetchOperation bundle = createRevisionFetchWith(false, true);
		if (bundle == null)
			throw new IllegalStateException("@NotNull method must not return null");
		else
			return bundle;
	}
	
	public RevisionFetchOperation createForcedRevisionFetch() {
		// The forced fetch overwrites and clears unmodified.
		RevisionFetchOperation bundle = createRevisionFetchWith(true, false);
		if (bundle == null)
			throw new IllegalStateException("@NotNull method must not return null");
		else
			return bundle;
	}
	
	public RepositoryTypeOperation createTypeOperation(RepositoryType repoType) {
		return new RepositoryTypeOperation(repository, repoType);
	}

    /**
     * Any failure, checked or not, is rethrown unchanged; IOException is wrapped as a VcsException
     * first.
     */
    private GitSvnRepository initRepository(File path, ConfigScope configScope, FetchOptions context, List alternates) {
        try {
            boolean bare = isBare(path);
            try {
                BaseRepositoryBuilder builder = new BaseRepositoryBuilder();
                // A bare repository uses the path itself as the git directory; otherwise the path
                // is the work tree.
                if (bare) {
                    builder.setBare();
                    builder.setGitDir(path);
                } else {
                    builder.setWorkTree(path);
                }
                builder.setFS(context.getFileSystem());
                builder.addAlternateObjectDirectories(alternates);
                builder.setup();
                return GitSvnRepository.create(new FileRepository(builder), configScope, context);
            } catch (IOException e) {
                throw VcsException.wrap(e);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * A config file under the work-tree layout wins, so the path is taken as non-bare whenever
     * both layouts match.
     */
    private boolean isBare(File path) {
        final RepositoryLayout regularLayout = RepositoryLayout.ofWorkTree(path);
        if (regularLayout.hasConfigFile()) {
            return false;
        } else {
            RepositoryLayout bareLayout = RepositoryLayout.ofGitDir(path);
            return bareLayout.hasConfigFile();
        }
    }

    /**
     * Rethrows a checked exception without declaring it; the return type only lets callers write
     * "throw".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
