package norterex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.IllegalCharsetNameException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.errors.LargeObjectException;
import org.eclipse.jgit.errors.MissingObjectException;
import org.eclipse.jgit.lib.AnyObjectId;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.RepositoryState;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.storage.file.FileRepository;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LocalGitRepository extends BaseRepository implements ProjectContext {
    public static final LogSink LOG = LogManager.getLogSink("norterex.core.repository");
    public static final VfsPath DOT_GIT = VfsPath.create(".git");
    public static final VfsPath DOT_GIT_MODULES = VfsPath.create(".git/modules");

    @NotNull
    private static final VfsPath INDEX_FILE_NAME = VfsPath.create("index");

    @NotNull
    private final File gitDir;

    @Nullable
    private final File workTree;

    @NotNull
    private final org.eclipse.jgit.util.FS fs;

    @Nullable
    private final GitSvnIdCodec namespaceResolver;

    @Nullable
    private IndexCache dirCache;

    @Nullable
    private Repository repository;

    public static RevCommit parseCommit(RevWalk walk, AnyObjectId objectId) throws IOException {
        try {
            return walk.parseCommit(objectId);
        } catch (LargeObjectException e) {
            // A LargeObjectException is rethrown as an IOException, so callers handle it like any
            // other read failure.
            throw new IOException("A large object could not be read into memory. Consider to increase system property 'norterex.core.jgit.streamFileThreshold' in norterex.properties.", e);
        }
    }

    @Nullable
    public static RevCommit findCommit(Repository repository, @Nullable AnyObjectId objectId) throws IOException {
        try {
            RevWalk walk = new RevWalk(repository);
            try {
                return parseCommit(walk, objectId);
            } finally {
                walk.dispose();
            }
        } catch (MissingObjectException ignored) {
            return null;
        }
    }

    @Nullable
    public static File findAdminDir(File baseDir) {
        try {
            return requireAdminDir(baseDir);
        } catch (OperationException e) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("No admin directory at " + baseDir + ": " + e.getMessage());
            }

            return null;
        }
    }

    @NotNull
    public static File requireAdminDir(File baseDir) throws OperationException {
        File gitDir = new File(baseDir, DOT_GIT.getPath());

        // Check if there is a (sub)directory .git, therefor top-level work tree
        if (gitDir.isDirectory()) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Admin directory for " + baseDir + " found at " + gitDir);
            }
            return gitDir;
        }

        // Check if there is a .git file, therefore gitdir or submodule
        if (gitDir.isFile()) {
            if (LOG.isDebugEnabled()) {
                LOG.debug(".git file found for " + baseDir + " found at " + gitDir);
            }

            File gitDirFile = readGitDirFile(gitDir);
            if (LOG.isDebugEnabled()) {
                LOG.debug(".git file points to " + gitDirFile);
            }

            // If the .git file cannot be used, the search continues with the bare-directory check
            // below.
            if (gitDirFile != null) {
                return gitDirFile;
            }
        }

        // A directory not named .git that holds both refs and objects is taken as its own admin
        // directory, as in a bare repository. A directory named .git is never accepted here.
        boolean useAsGitDir = !baseDir.getName().equals(DOT_GIT.getName());
        useAsGitDir = useAsGitDir && new File(baseDir, "refs").isDirectory();
        useAsGitDir = useAsGitDir && new File(baseDir, "objects").isDirectory();

        if (useAsGitDir) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Admin directory for " + baseDir + " found at " + baseDir);
            }
            return baseDir;
        }

        throw new OperationException("Admin area for repository at '" + baseDir + "' does not exist.");
    }

    @NotNull
    public static FileRepository newRepository(@Nullable File workTree, @NotNull File gitDir, @NotNull org.eclipse.jgit.util.FS fs) throws IOException {
        FileRepositoryBuilder builder = new FileRepositoryBuilder();
        if (workTree != null) {
            builder.setWorkTree(workTree);
        }
        builder.setGitDir(gitDir);
        builder.setFS(fs);
        return new FileRepository(builder.setup());
    }

    public static boolean hasObjectDatabase(File baseDir, org.eclipse.jgit.util.FS fs) {
        File gitDir = findAdminDir(baseDir);
        return gitDir != null && isValidRepository(baseDir, gitDir, fs);
    }

    public static boolean isWorkTreeRoot(File baseDir, org.eclipse.jgit.util.FS fs) {
        if (!hasObjectDatabase(baseDir, fs)) {
            return false;
        }

        // Make sure there is a .git entry which indicates proper repository root
        return new File(baseDir, DOT_GIT.getName()).exists();
    }

    @Nullable
    public static File findWorkTree(File baseDir, org.eclipse.jgit.util.FS fs) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Trying to find working tree at " + baseDir);
        }

        // The search walks up through parent directories until one has a valid object database or
        // the file system root is reached, which returns null.
        if (hasObjectDatabase(baseDir, fs)) {
            return baseDir;
        }

        File parent = baseDir.getParentFile();
        if (parent == null) {
            return null;
        }
        return findWorkTree(parent, fs);
    }

    @Nullable
    public static File findValidWorkTree(File baseDir, org.eclipse.jgit.util.FS fs) {
        File workTree = findWorkTree(baseDir, fs);
        // The found directory must also contain a .git entry, so a bare directory found on the way
        // up is rejected.
        return workTree != null && isWorkTreeRoot(workTree, fs) ? workTree : null;
    }

    public static boolean isRepository(@NotNull File baseDir, @NotNull org.eclipse.jgit.util.FS fs, boolean searchUpwards) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Checking repository at " + baseDir + " (searchUpwards=" + searchUpwards + ";fs=" + fs + ")");
        }

        if (searchUpwards) {
            return findWorkTree(baseDir, fs) != null;
        } else {
            return hasObjectDatabase(baseDir, fs);
        }
    }

    public static boolean isRepositoryRoot(@Nullable File baseDir, org.eclipse.jgit.util.FS fs) {
        if (baseDir == null) {
            return false;
        }
        return isRepository(baseDir, fs, false);
    }

    public static boolean hasDotGitDirectory(@Nullable File baseDir) {
        return baseDir != null && new File(baseDir, ".git").isDirectory();
    }

    @Nullable
    public static TreeWalk findPathInTree(Repository repository, VfsPath path, AnyObjectId... objects) throws IOException {
        ObjectReader reader = repository.newObjectReader();
        try {
            TreeWalk walk = new TreeWalk(reader);
            ExactPathFilter filter = ExactPathFilter.create(path.getRelativePath());
            walk.setFilter(filter);
            walk.reset(objects);
            walk.setRecursive(false);
            // Descend into subtrees until the filter reports the path itself
            while (walk.next()) {
                if (filter.isTarget(walk)) {
                    return walk;
                }
                if (walk.isSubtree()) {
                    walk.enterSubtree();
                }
            }
            return null;
        } finally {
            reader.release();
        }
    }

    public static File resolveFile(File file, String name) throws IOException {
        // An absolute path is used as it is
        File testFile = new File(name);
        // Absolute paths are returned without canonicalization, while relative ones are
        // canonicalized, so the two forms can differ for the same directory.
        if (testFile.isAbsolute()) return testFile;

        // A relative path is resolved against the given directory
        return new File(file, name).getCanonicalFile();
    }

    /**
     * Returns the directory of the repository that holds baseDir: the closest work tree or
     * repository directory at or above it, or null.
     */
    @Nullable
    public static File findRepositoryRoot(@NotNull File baseDir, @NotNull org.eclipse.jgit.util.FS fs) {
        return findWorkTree(baseDir, fs);
    }

    /**
     * Whether dir itself is a repository directory, with a work tree or bare.
     */
    public static boolean isRepositoryDir(@Nullable File dir, @NotNull org.eclipse.jgit.util.FS fs) {
        return isRepositoryRoot(dir, fs);
    }

    /**
     * The admin directory of a work tree; its .git entry when none can be resolved.
     */
    @NotNull
    public static File getAdminDirectory(@NotNull File workTreeRoot) {
        File adminDir = findAdminDir(workTreeRoot);
        return adminDir != null ? adminDir : new File(workTreeRoot, DOT_GIT.getPath());
    }

    /**
     * The work tree of a Git directory: the parent of a .git directory, else the configured
     * core.worktree, else the directory itself.
     */
    @NotNull
    public static File getWorkTreeDirectory(@NotNull File gitDir) {
        if (gitDir.getName().equals(DOT_GIT.getName())) {
            File parent = gitDir.getParentFile();
            if (parent != null) {
                return parent;
            }
        }

        org.eclipse.jgit.storage.file.FileBasedConfig config = new org.eclipse.jgit.storage.file.FileBasedConfig(new File(gitDir, "config"), org.eclipse.jgit.util.FS.DETECTED);
        try {
            config.load();
            String workTree = config.getString("core", null, "worktree");
            if (workTree != null) {
                return resolveFile(gitDir, workTree);
            }
        } catch (IOException e) {
            LOG.debug(e.getMessage(), e);
        } catch (org.eclipse.jgit.errors.ConfigInvalidException e) {
            LOG.debug(e.getMessage(), e);
        }
        return gitDir;
    }

    /**
     * Reads the configuration of the repository at repoPath.
     */
    @NotNull
    public static RepositoryGitConfig readConfig(File repoPath, org.eclipse.jgit.util.FS fs) {
        return RepositoryGitConfig.open(repoPath, fs);
    }

    @NotNull
    public static IndexCache loadDirCache(File gitDir, org.eclipse.jgit.util.FS fs) {
        return IndexCache.open(new File(gitDir, INDEX_FILE_NAME.getPath()), fs);
    }

    LocalGitRepository(@NotNull File baseDir, @NotNull RepositoryCache cache, @Nullable File gitDirFile) {
        super(baseDir, cache);

        // If no admin directory is found, gitDir stays null. Most methods then fail at
        // Guard.requireNonNull, and isValid returns false.
        this.gitDir = findAdminDir(baseDir);
        // When baseDir is the admin directory itself, the repository has no work tree. In that
        // case getWorkTree returns null despite its @NotNull annotation.
        this.workTree = ObjectUtils.equal(baseDir, this.gitDir) ? null : baseDir;
        this.fs = RepositorySettings.resolveFs(gitDirFile);

        RepositoryLayout layout = RepositoryLayout.ofWorkTree(baseDir);

        // The namespace resolver exists only when the work tree has a git-svn directory. It
        // controls how splitRefName behaves.
        this.namespaceResolver = layout.getSvnDirFile().isDirectory() ? new GitSvnIdCodec() : null;
    }

    @Override
    protected synchronized void closeResources() {
        if (this.repository != null) {
            this.repository.close();
            this.repository = null;
        }

        // The index cache is only invalidated, not dropped, so getDirCache(true) refreshes the
        // same instance after a close.
        if (this.dirCache != null) {
            this.dirCache.invalidate();
        }
    }

    @NotNull
    public final File getGitDir() {
        return this.gitDir;
    }

    @NotNull
    public final File getWorkTree() {
        return this.workTree;
    }

    /**
     * The work tree, or the Git directory of a bare repository.
     */
    @NotNull
    public File getRoot() {
        return this.workTree != null ? this.workTree : getDirectory();
    }

    @NotNull
    public org.eclipse.jgit.util.FS getFS() {
        return this.fs;
    }

    /**
     * The file system flavour the repository is read with, as its configuration is opened.
     */
    @NotNull
    public org.eclipse.jgit.util.FS getFileSystem() {
        return getFS();
    }

    public boolean isValid() {
        return this.gitDir != null && isValidRepository(this.workTree, this.gitDir, this.fs);
    }

    public void checkValid() {
        if (!isValid()) {
            throw new OperationException("Repository '" + getName() + "' is not valid.");
        }
    }

    @Nullable
    public IndexCache getDirCache(boolean doRefresh) {
        // Unlike getRepository, this method is not synchronized, so a concurrent refresh may load
        // or replace dirCache twice.
        Guard.requireNonNull(this.gitDir);
        if (doRefresh) {
            // A bare repository has no index
            if (getRepository().isBare()) {
                this.dirCache = null;
            } else if (this.dirCache == null) {
                this.dirCache = loadDirCache(this.gitDir, this.fs);
            }

            if (this.dirCache != null) {
                this.dirCache.refresh();
            }
        }

        return this.dirCache;
    }

    @NotNull
    public synchronized Repository getRepository() {
        Guard.requireNonNull(this.gitDir);
        try {
            if (this.repository == null) {
                this.repository = newRepository(this.workTree, this.gitDir, this.fs);
            }
            return this.repository;
        } catch (IllegalArgumentException e) {
            throw new OperationException(e);
        } catch (IOException e) {
            throw new OperationException(e);
        }
    }

    @Nullable
    public GitSvnIdCodec getNamespaceResolver() {
        return this.namespaceResolver;
    }

    public boolean isMerging() {
        Guard.requireNonNull(this.gitDir);
        RepositoryState state = getRepository().getRepositoryState();
        return state == RepositoryState.MERGING || state == RepositoryState.MERGING_RESOLVED;
    }

    public boolean isRebasing() {
        Guard.requireNonNull(this.gitDir);
        RepositoryState state = getRepository().getRepositoryState();
        return state == RepositoryState.REBASING || state == RepositoryState.REBASING_INTERACTIVE || state == RepositoryState.REBASING_MERGE || state == RepositoryState.REBASING_REBASING;
    }

    public boolean isEmpty() {
        Guard.requireNonNull(this.gitDir);

        try {
            // A separate repository instance is opened and closed here instead of the cached one
            // from getRepository.
            Repository repository = newRepository(this.workTree, this.gitDir, this.fs);
            try {
                // A resolvable HEAD means not empty. Otherwise the repository is empty only when
                // it has no refs at all, so refs without a HEAD count as not empty.
                if (repository.resolve("HEAD") != null) {
                    return false;
                }
                // This check is only reached when HEAD does not resolve, as in a fresh repository
                // whose HEAD points to an unborn branch.
                return repository.getAllRefs().size() == 0;
            } finally {
                repository.close();
            }
        } catch (IOException e) {
            // an unavailable repository is not considered empty
            LOG.debug(e.getMessage(), e);
            return false;
        }
    }

    @Nullable
    public NodeCacheView getCurrentBranch() {
        Guard.requireNonNull(this.gitDir);

        GitRef head = getCurrentBranchEntry();
        return head != null ? head.getRef() : null;
    }

    /**
     * The branch HEAD is on, as getCurrentBranch gives it; null when HEAD is detached.
     */
    @Nullable
    public NodeCacheView getCurrentBranchRef() {
        return getCurrentBranch();
    }

    @Nullable
    private GitRef getCurrentBranchEntry() {
        Guard.requireNonNull(this.gitDir);

        String revision;
        try {
            revision = getRepository().getFullBranch();
            if (revision == null) {
                return null;
            }
        } catch (IOException e) {
            throw new OperationException(e);
        }

        NodeCacheView name = NodeCacheView.parse(revision);
        return name != null && name.isBranch() ? resolveRef(name) : null;
    }

    @Nullable
    public String readMergeMessage() {
        Guard.requireNonNull(this.gitDir);
        return readFile(new File(this.gitDir, "MERGE_MSG"));
    }

    public void writeMergeMessage(@Nullable String mergeMsg) throws OperationException {
        Guard.requireNonNull(this.gitDir);

        File mergeMsgFile = new File(this.gitDir, "MERGE_MSG");
        if (mergeMsg == null) {
            // A null message removes MERGE_MSG. The result of delete is ignored, so a missing file
            // is not an error.
            mergeMsgFile.delete();
            return;
        }

        try {
            PrintWriter writer = new PrintWriter(new FileWriter(mergeMsgFile));
            try {
                // println appends a line separator, which readFile strips again when reading.
                writer.println(mergeMsg);
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            throw new OperationException(e);
        }
    }

    @NotNull
    public List<CommitId> getMergeHeads(boolean includeOrig) {
        Guard.requireNonNull(this.gitDir);

        // Without a MERGE_HEAD the list is empty even when ORIG_HEAD exists. With includeOrig,
        // ORIG_HEAD comes first and MERGE_HEAD last, and a missing ORIG_HEAD is dropped by
        // removeNulls.
        List<CommitId> heads = new ArrayList<>();
        CommitId merge = readSha(new File(this.gitDir, "MERGE_HEAD"));
        if (merge == null) return heads;

        if (includeOrig) {
            heads.add(readSha(new File(this.gitDir, "ORIG_HEAD")));
        }

        heads.add(merge);
        CollectionUtils.removeNulls(heads);
        return heads;
    }

    public MergeOutput splitRefName(String refName) {
        Guard.requireNonNull(this.gitDir);
        if (this.namespaceResolver == null) return new MergeOutput(refName, null);
        try {
            String branch = this.namespaceResolver.stripMetadata(refName);
            // This assumes stripMetadata returns a prefix of refName, so the remainder after it is
            // the metadata. For a 12-char input with a 7-char stripped result, chars 7..11 become
            // the metadata.
            String metadata = refName.substring(branch.length());
            return new MergeOutput(branch, metadata);
        } catch (RepositoryException e) {
            return new MergeOutput(refName, null);
        }
    }

    @Nullable
    public CommitId getHead() {
        Guard.requireNonNull(this.gitDir);
        return resolveRevision(NodeCacheView.HEAD);
    }

    @Nullable
    public CommitId getHeadCommit() {
        return getHead();
    }

    @NotNull
    public CommitId requireHead() throws OperationException {
        Guard.requireNonNull(this.gitDir);
        CommitId head = getHead();
        if (head != null) return head;
        throw new OperationException("Could not resolve HEAD.");
    }

    @Nullable
    public CommitId resolveRevision(@NotNull Revision revision) {
        Guard.requireNonNull(this.gitDir);
        if (revision instanceof RevisionAlias) {
            return ((RevisionAlias) revision).resolve();
        }
        ObjectId objectId = resolveObjectId(((NodeCacheView) revision).getFullName());
        return objectId == null ? null : CommitIds.of(objectId);
    }

    public CommitId requireRevision(@NotNull Revision revision) {
        Guard.requireNonNull(this.gitDir);
        CommitId commit = resolveRevision(revision);
        if (commit != null) return commit;

        throw new OperationException("Could not resolve commit '" + revision.getName() + "'.");
    }

    @Nullable
    public GitRef resolveRef(@NotNull NodeCacheView name) {
        Guard.requireNonNull(this.gitDir);

        CommitId commit = resolveRevision(name);
        if (commit == null) {
            return null;
        } else if (name.equals(NodeCacheView.HEAD)) {
            try {
                Ref ref = getRepository().getRef(name.getFullName());
                // HEAD is reported only when it is symbolic. A ref whose target is null yields no
                // entry even though its commit resolved.
                if (ref == null || ref.getTarget() == null) {
                    return null;
                }

                return new SymbolicRef(commit, NodeCacheView.parse(ref.getTarget().getName()));
            } catch (IOException e) {
                throw new OperationException(e);
            }
        } else if (name.isBranch() || name.isTag() || name.isPeeled()) {
            Ref ref;
            try {
                ref = getRepository().getRef(name.getFullName());
            } catch (IOException e) {
                throw new OperationException(e);
            }

            // ref is assumed non-null here because resolveRevision already resolved the same full
            // name.
            NodeCacheView leaf = NodeCacheView.parse(ref.getLeaf().getName());
            if (name.isBranch()) {
                return new DirectRef(commit, name, leaf);
            } else if (name.isTag()) {
                return new DirectRef(commit, name, leaf);
            } else if (name.isPeeled()) {
                // For a peeled name, commit is the ref's own object, and logicalCommit is the
                // object it peels to.
                CommitId logicalCommit = CommitIds.of(ref.getPeeledObjectId());
                return new PeeledRef(commit, logicalCommit, name, leaf);
            } else {
                return new DirectRef(commit, name, leaf);
            }
        } else {
            return new DirectRef(commit, name, name);
        }
    }

    @NotNull
    public GitRef requireRef(@NotNull NodeCacheView name) throws OperationException {
        Guard.requireNonNull(this.gitDir);

        GitRef ref = resolveRef(name);
        if (ref != null) return ref;
        throw new OperationException("Could not resolve ref '" + name + "'.");
    }

    @Nullable
    public TreeSnapshot getTree(@NotNull TreeSpec spec) {
        Guard.requireNonNull(this.gitDir);
        // The empty spec has no tree, so null is returned instead of an error.
        if (spec == TreeSpec.EMPTY) {
            return null;
        }

        Repository repository = getRepository();
        try {
            if (spec.getRevision() != null) {
                RevCommit commit = findCommit(repository, CommitIds.toObjectId(spec.getRevision()));
                if (commit == null) {
                    throw new OperationException("revision " + spec.getRevision().getName() + " not found");
                }
                return new TreeSnapshot(commit.getTree(), spec);
            }
            if (spec.getRef() != null) {
                GitRef ref = requireRef(spec.getRef());

                if (ref == null) {
                    return null;
                }

                RevCommit commit = findCommit(repository, CommitIds.toObjectId(ref.getCommit()));
                if (commit == null) {
                    throw new OperationException("revision " + ref.getCommit().getName() + " not found");
                }

                return new TreeSnapshot(commit.getTree(), spec);
            }
        } catch (IOException e) {
            throw new OperationException(e);
        }
        // This is reached when the spec has neither a revision nor a ref.
        throw new OperationException("Unknown tree ref " + spec);
    }

    public boolean hasCommit(@NotNull CommitId commitId) throws OperationException {
        Guard.requireNonNull(this.gitDir);
        ObjectId objectId = CommitIds.toObjectId(commitId);
        try {
            return findCommit(getRepository(), objectId) != null;
        } catch (IOException e) {
            throw new OperationException(e);
        }
    }

    @NotNull
    public CommitInfo getCommit(@NotNull CommitId commitId) {
        Guard.requireNonNull(this.gitDir);

        ObjectId objectId = CommitIds.toObjectId(commitId);

        try {
            RevCommit commit = findCommit(getRepository(), objectId);
            if (commit != null) {
                return getCommitDetails(commit);
            }
        } catch (IOException e) {
            throw new OperationException(e);
        }

        throw new OperationException("Commit '" + commitId + "' was not found in repository.");
    }

    @NotNull
    public CommitInfo getCommitDetails(@NotNull RevCommit commit) {
        Guard.requireNonNull(this.gitDir);

        CommitId commitId = CommitIds.of(commit);
        CommitId treeId = CommitIds.of(commit.getTree());

        List<CommitId> parents;
        if (commit.getParents() != null && commit.getParents().length != 0) {
            parents = new ArrayList<>(commit.getParents().length);
            for (RevCommit parent : commit.getParents()) {
                parents.add(CommitIds.of(parent));
            }
        } else {
            parents = Collections.emptyList();
        }

        String body;
        try {
            body = commit.getFullMessage();
        } catch (IllegalCharsetNameException e) {
            LOG.warn(e.getMessage(), e);
            // A commit with an unknown charset is still returned, with placeholder identities, so
            // listings do not fail on it. Its metadata is null.
            return new CommitInfo(commitId, treeId, new PersonIdent("?", "?"), new PersonIdent("?", "?"), "Invalid commit: " + e.getMessage(), null, parents);
        }

        PersonIdent committer = commit.getCommitterIdent();
        PersonIdent author = commit.getAuthorIdent();

        // The full commit message is split into message and metadata when a git-svn directory
        // exists. Otherwise the whole message is kept.
        MergeOutput output = splitRefName(body);
        return new CommitInfo(commitId, treeId, author, committer, output.getMessage(), output.getMetadata(), parents);
    }

    @Nullable
    public CommitId getGitlinkCommit(@NotNull VfsPath path) {
        Guard.requireNonNull(this.gitDir);
        IndexCache cache = getDirCache(true);
        if (cache == null) {
            return null;
        }

        DirCacheEntry entry = cache.getEntry(path, EntryStage.NORMAL);
        // Only stage-0 gitlink entries, meaning submodule commits, are returned. Conflicted or
        // regular entries yield null.
        if (entry == null || entry.getFileMode() != FileMode.GITLINK) {
            return null;
        }

        return CommitIds.of(entry.getObjectId());
    }

    public PathCommitLookup createLogReader(LogOptions options) {
        Guard.requireNonNull(this.gitDir);
        return new RepositoryLogReader(getRepository(), options);
    }

    public boolean hasWorkTreeRepo() {
        return this.workTree != null;
    }

    @Nullable
    private ObjectId resolveObjectId(@NotNull String refName) {
        Repository repository = getRepository();
        try {
            return repository.resolve(refName);
        } catch (IOException e) {
            throw new OperationException(e);
        }
    }

    @Nullable
    private static String readFile(@NotNull File file) {
        if (!file.isFile()) return null;

        StringBuilder text = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            try {
                String line = reader.readLine();
                while(line != null) {
                    if (text.length() > 0) {
                        text.append("\n");
                    }
                    text.append(line);

                    line = reader.readLine();
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            throw new OperationException(e);
        }

        // Lines are joined with "\n" and never get a trailing one, so this trim only fires when
        // the last line read was itself empty. For example, content "a\n\n" reads as "a" and "",
        // builds "a\n", and ends as "a".
        if (text.length() > 0 && text.charAt(text.length() - 1) == '\n') {
            text.setLength(text.length() - 1);
        }

        return text.toString();
    }

    @Nullable
    private static CommitId readSha(@NotNull File file) {
        if (!file.isFile()) return null;

        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            try {
                String line = reader.readLine();
                if (line == null) {
                    return null;
                }

                try {
                    return CommitIds.parse(line.trim());
                } catch (IllegalArgumentException e) {
                    throw new OperationException(file.getAbsolutePath() + " contains invalid SHA.");
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            throw new OperationException(e);
        }
    }

    @Nullable
    private static File readGitDirFile(File baseDir) {
        if (!baseDir.isFile()) return null;
        try {
            String line;

            BufferedReader reader = new BufferedReader(new FileReader(baseDir));
            try {
                line = reader.readLine();
            } finally {
                reader.close();
            }

            // Only the first line is read, and it must start exactly with "gitdir:". Anything
            // else, including leading whitespace, means there is no redirect.
            if (line == null || !line.startsWith("gitdir:")) {
                return null;
            }

            String name = StringUtil.trimToNull(line.substring("gitdir:".length()));
            if (name == null) return null;

            // A relative gitdir is resolved against the directory containing the .git file.
            return resolveFile(baseDir.getParentFile(), name);
        } catch (IOException e) {
            // Any read failure is treated the same as having no redirect, so requireAdminDir falls
            // through to its other checks.
            return null;
        }
    }

    private static boolean isValidRepository(@Nullable File baseDir, @NotNull File gitDir, @NotNull org.eclipse.jgit.util.FS fs) {
        try {
            Repository repository = newRepository(baseDir, gitDir, fs);
            try {
                // The repository can be opened without an object database existing, so this
                // existence check is what decides validity.
                if (!repository.getObjectDatabase().exists()) {
                    LOG.debug("objectdb does not exist.");
                    return false;
                }
            } finally {
                repository.close();
            }
            return true;
        } catch (IOException e) {
            // an unavailable object database is not a valid repository
            LOG.debug(e.getMessage(), e);
            return false;
        }
    }
}
