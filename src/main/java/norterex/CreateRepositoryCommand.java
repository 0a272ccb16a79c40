package norterex;

import lombok.SneakyThrows;

/**
 * Registers an SVN remote and writes the revision index; createBranches follows the init
 * parameters.
 */
public class CreateRepositoryCommand extends AbstractGitOperation {
    private /*@NotNull*/ RevisionRange sourceLocation;
    private final /*@NotNull*/ BranchLayout transport;
    private final /*@NotNull*/RepositoryType repositoryPath;
    private SvnPropertyOptions initParameters;

    private boolean createBranches;

    private /*@Nullable*/String layoutPath;
    private boolean checkReachable;
    private boolean skipExisting;

    private /*@Nullable*/String authorsFilePath;

    private boolean preserveLayout;
    private boolean includeHistory;
    private boolean importAllRevisions;
    private int maxRevisions;
    private int revisionStep;

    public CreateRepositoryCommand(GitSvnRepository repository, SvnUrl url, BranchLayout transport, RepositoryType repositorySelector, /*@NotNull*/ SvnPropertyOptions initParameters) {
        this(repository, /*@NotNull*/ new SvnRemoteUrl(url, null), transport, repositorySelector, initParameters);
    }

    /**
     * @param sourceLocation should have initialized 'revision' field
     */
    public CreateRepositoryCommand(GitSvnRepository repository, RevisionRange sourceLocation, BranchLayout transport, RepositoryType selector, SvnPropertyOptions initParameters) {
        super(repository);
        this.sourceLocation = sourceLocation;
        this.transport = transport;
        this.repositoryPath = selector;
        this.initParameters = initParameters;
        applyInitParameters(initParameters);
    }

    /**
     * The start revision must be set, as the constructor note requires.
     */
    protected void beforeRun() {
        LogHolder.checkNotNull(sourceLocation);
        LogHolder.checkNotNull(/*@Nullable*/ sourceLocation.getStartRevision());

        LogHolder.checkNotNull(transport);
        LogHolder.checkNotNull(repositoryPath);
    }

	/**
	 * Throws VcsException without declaring it; when the repository is unreachable, nothing is
	 * added.
	 */
	@SneakyThrows
	public void doRun(OperationProgressListener listener) {
		// With skipExisting, an already registered remote ends the run without changes.
		if (!skipExisting || repository.getSvnRemotes().get(repositoryPath) == null) {
			// The layout file's path is no uuid: the remote keeps the repository's own uuid.
			Remote remote = new Remote(repositoryPath, sourceLocation, transport, null, preserveLayout);

			if (!checkReachable || repository.forRemote(remote).isReachable()) {
				repository.addRemote(remote, includeHistory, createBranches, authorsFilePath, initParameters);

				/** Configure and save index file */
				RevisionIndexConfig indexFile = repository.getRevisionIndex();
				indexFile.setCoreOptions(initParameters);
				indexFile.setSnapshot(/*@NotNull*/ repositoryPath, importAllRevisions);

				// Zero leaves the format setting untouched; the same rule applies to revisionStep.
				if (maxRevisions != 0) {
					indexFile.setNorterexFormat(maxRevisions);
				}
				if (revisionStep != 0) {
					indexFile.setSubgitFormat(revisionStep);
				}

				indexFile.save();
			} else {
				throw new VcsException("Not creating repository at " +
						repository.getRepositoryLocation().getFile().getAbsolutePath() +
						": SVN repository is unreachable");
			}

		}
	}

	/**
	 * The later calls override the null layout and authors paths set above.
	 */
	protected void onInit() {
        setCheckReachable(false);
        setSkipExisting(false);
        setLayoutPath(null);
        setAuthorsFilePath(null);
        setPreserveLayout(false);
        setIncludeHistory(false);

        setLayoutPath(GitSvnRepository.DEFAULT_LAYOUT_PATH);
        setAuthorsFilePath(GitSvnRepository.DEFAULT_AUTHORS_PATH);
    }

    public void setCheckReachable(boolean checkReachable) {
        this.checkReachable = checkReachable;
    }

    public void setSkipExisting(boolean skipExisting) {
        this.skipExisting = skipExisting;
    }

    /**
     * Only valid for SvnRemoteUrl sources; the start revision is kept.
     */
    public void setCredentials(SvnUrl credentials) {
        LogHolder.check(sourceLocation instanceof SvnRemoteUrl);
        sourceLocation = new SvnRemoteUrl(sourceLocation.getStartRevision(), credentials);
    }

    public void setLayoutPath(String path) {
        this.layoutPath = path;
    }

    public void setCreateBranches(boolean flag) {
        createBranches = flag;
    }

    public void setAuthorsFilePath(String path) {
        authorsFilePath = path;
    }

    public void setPreserveLayout(boolean preserve) {
        preserveLayout = preserve;
    }

    public void setIncludeHistory(boolean include) {
        includeHistory = include;
    }

    public void setImportAllRevisions(boolean importAllRevisions) {
        this.importAllRevisions = importAllRevisions;
    }

    public void setMaxRevisions(int maxRevisions) {
        this.maxRevisions = maxRevisions;
    }

    public void setRevisionStep(int revisionStep) {
        this.revisionStep = revisionStep;
    }

    /**
     * Branches are created only when no SVN property kind is processed.
     */
    private void applyInitParameters(SvnPropertyOptions initParameters) {
        this.initParameters = initParameters;
        setCreateBranches(initParameters.isNothingProcessed());
    }
}
