package norterex;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import lombok.SneakyThrows;

import org.eclipse.jgit.errors.IncorrectObjectTypeException;
import org.eclipse.jgit.lib.CommitBuilder;
import org.eclipse.jgit.lib.ConfigConstants;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectInserter;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.lib.TagBuilder;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.storage.file.FileRepository;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.jgit.storage.file.LockFile;
import org.eclipse.jgit.util.FS;
import org.eclipse.jgit.util.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.core.ISVNCanceller;
import org.tmatesoft.svn.core.internal.util.SVNPathUtil;

public class GitSvnRepository {

    public static final String fileEncoding;
    public static final ISVNCanceller svnCanceller = new NeverCancelled();


    private static final boolean onWindows;

    /**
     * Default places of the authors file and the branch layout file, relative to the Git directory.
     */
    public static final String DEFAULT_AUTHORS_PATH = "svn/.svngit/authors";
    public static final String DEFAULT_LAYOUT_PATH = "svn/.svngit/layout";

    public static String placeholder = "?";

    public static int openCount = 0;
    public static int closeCount = 0;

    static {
        // The file-name encoding property comes first; the default content encoding is only the
        // fallback. Both can be absent, leaving fileEncoding null.
        String encoding = System.getProperty("sun.jnu.encoding");
        if (encoding == null) {
            encoding = System.getProperty("file.encoding");
        }
        fileEncoding = encoding;
        String osName = System.getProperty("os.name");
        // Case-insensitive substring match, so any os.name containing "windows" counts.
        onWindows = osName != null && StringUtils.toLowerCase(osName).indexOf("windows") != -1;
    }

    @NotNull
    private RepositoryLayout repositoryLocation;

    @NotNull
    private final FileSystemAccess settings;

    private final boolean autoCrlf;

    @NotNull
    private final SvnConnection credentials;

    private final ConfigScope authenticator;

    @Nullable
    private RemoteRegistry svnRemotes;

    private Repository gitRepository;

    private boolean opened;

    private boolean fileModeEnabled;

    @Nullable
    private GitConfigAdapter gitConfig;

    @Nullable
    private RevisionIndexConfig revisionIndex;

    @Nullable
    private PathConverter layout;

    @Nullable
    private MetadataStore statusCache;

    @Nullable
    private DiffStore diffStore;

    @Nullable
    private MergeRecorder propertyCache;

    @NotNull
    private final List urlFormats;

    /**
     * Depth of nested beginUpdate calls; the outermost endUpdate writes the revision index.
     */
    private int updateDepth;

    @Nullable
    private LockFile refLock;

    private boolean dryRun;

    public static void setPlaceholder(@NotNull String s) {
        GitSvnRepository.placeholder = s;
    }

    @NotNull
    public static GitSvnRepository open(@NotNull File file, ConfigScope settings, @NotNull FileSystemAccess fs) {
        // The autocrlf flag passed on is true everywhere except Windows.
        return openRepository(file, settings, fs, !onWindows);
    }

    @SneakyThrows
    @NotNull
    public static GitSvnRepository openRepository(@NotNull File file, ConfigScope settings, @NotNull FileSystemAccess fs, boolean usesAutoCrlf) {
        // Tries the path as a work tree first, and as a git dir only if no config file is there.
        // If neither has one, the work-tree layout is kept and the repository is treated as
        // non-bare, so addRemote can create it later.
        RepositoryLayout layout = RepositoryLayout.ofWorkTree(file);
        boolean bare = false;
        if (!layout.hasConfigFile()) {
            final RepositoryLayout gitDirLayout = RepositoryLayout.ofGitDir(file);
            bare = gitDirLayout.hasConfigFile();
            if (bare) {
                layout = gitDirLayout;
            }
        }
        FileRepository repository;
        try {
            repository = createFileRepository(layout.getGitDir(), fs.getFs(), bare);
        } catch (IOException e) {
            throw VcsException.wrap(e);
        }
        return new GitSvnRepository(layout, settings, fs, usesAutoCrlf, repository);
    }

    @NotNull
    public static GitSvnRepository wrap(@NotNull Repository repo, ConfigScope settings, @NotNull FileSystemAccess fs) {
        File file = (repo.isBare() ? repo.getDirectory() : repo.getWorkTree());
        RepositoryLayout layout = (repo.isBare() ?
                RepositoryLayout.ofGitDir(file) :
                RepositoryLayout.ofWorkTree(file));
        return new GitSvnRepository(layout, settings, fs, !onWindows, repo);
    }

    /**
     * Wraps a repository that was opened with the file system of the fetch options; the file
     * system access answers as the local one, on that JGit file system.
     */
    @NotNull
    public static GitSvnRepository create(@NotNull FileRepository repo, ConfigScope settings, @NotNull final FetchOptions options) {
        final FileSystemAccess local = FileSystemAccess.DEFAULT;
        return wrap(repo, settings, new FileSystemAccess() {
            public boolean supportsSymlinks() {
                return local.supportsSymlinks();
            }

            public boolean isSameRepository(GitSvnRepository repository, String section, String name) {
                return local.isSameRepository(repository, section, name);
            }

            public FS getFs() {
                return options.getFileSystem();
            }

            public boolean isDirectory(@NotNull File directory) {
                return options.getFileSystem().supportsExecute();
            }

            public boolean isSymlink(@NotNull File directory) {
                return local.isSymlink(directory);
            }
        });
    }

    @NotNull
    public static FileRepository createFileRepository(File gitDir, FS fs, boolean isBare) throws IOException {
        FileRepositoryBuilder builder = new FileRepositoryBuilder();
        builder.setGitDir(gitDir);
        builder.setFS(fs);
        if (isBare) {
            builder.setBare();
        }
        return new FileRepository(builder.setup());
    }

    public static boolean isOnWindows() {
        return onWindows;
    }

    private GitSvnRepository(@NotNull RepositoryLayout repositoryLocation, ConfigScope settings, @NotNull FileSystemAccess fs, boolean usesAutoCrlf, @NotNull Repository gitRepository) {
        // The URL formats are filled before ensureLoaded runs. Registration order is lookup order
        // for loading and saving providers.
        this.urlFormats = new ArrayList(2);
        this.registerUrlFormats();
        this.repositoryLocation = repositoryLocation;
        this.authenticator = settings;
        this.settings = fs;
        this.autoCrlf = usesAutoCrlf;
        this.gitRepository = gitRepository;
        // The passed repository is treated as open, so the first closeInternal closes it.
        // Credentials are created only after loading succeeds.
        this.opened = true;
        this.ensureLoaded();
        this.credentials = SvnConnection.create(settings);
    }

    @NotNull
    public MetadataStore getStatusCache() {
        // Created on first use and kept across reopen, because closeInternal does not clear it.
        if (statusCache == null) {
            statusCache = new GitSvnMetadataStorage(this);
        }
        return statusCache;
    }

    public DiffStore getDiffStore() {
        if (diffStore == null) {
            diffStore = new GitSvnMapper(this);
        }
        return diffStore;
    }

    public MergeRecorder getPropertyCache() {
        if (propertyCache == null) {
            propertyCache = new BranchManager(this);
        }
        return propertyCache;
    }

    @NotNull
    public SvnConnection getCredentials() {
        return credentials;
    }

    @NotNull
    public Repository getGitRepository() {
        // gitRepository is null after dispose.
        LogHolder.checkNotNull(gitRepository);
        return gitRepository;
    }

    @NotNull
    public RemoteRegistry getSvnRemotes() {
        return svnRemotes;
    }

    @NotNull
    public GitConfigAdapter getGitConfig() {
        return gitConfig;
    }

    @NotNull
    public RepositoryLayout getRepositoryLocation() {
        return repositoryLocation;
    }

    public boolean isFileModeEnabled() {
        return fileModeEnabled;
    }

    public boolean isIndexless() {
        ensureLoaded();
        // A repository without an index file counts as indexless.
        return !gitRepository.getIndexFile().exists();
    }

    @NotNull
    public Collection listRefs() {
        ensureLoaded();
        Set<String> refNames = gitRepository.getAllRefs().keySet();
        Collection result = new ArrayList(refNames.size());
        for (String s : refNames) {
            result.add(BranchName.of(s).toRef());
        }
        return result;
    }

    @NotNull
    public Collection listBranchesAndTags() {
        Set refs = new HashSet();
        // Keeps HEAD and the heads, remotes, remote-tags and tags namespaces, and drops every
        // other ref. The HashSet does not keep listRefs order.
        for (RefName ref : (Collection<RefName>) listRefs()) {
            String name = ref.getName();
            if (name.equals("HEAD") ||
                    name.startsWith("refs/heads/") ||
                    name.startsWith("refs/remotes/") ||
                    name.startsWith("refs/remote-tags/") ||
                    name.startsWith("refs/tags/")) {
                refs.add(ref);
            }
        }
        return refs;
    }

    @NotNull
    public Collection listWorkingFiles() {

        // Depth-first walk of the svn directory. Every rev map file adds the ref name of its
        // containing directory; a LinkedList keeps duplicates when one directory holds several
        // such files.
        ensureLoaded();
        Collection refs = new LinkedList();
        final File metaDir = getRepositoryLocation().getSvnDir();
        Stack<File> dirStack = new Stack<File>();

        dirStack.push(metaDir);
        while (!dirStack.isEmpty()) {
            File dir = dirStack.pop();

            for (final File entry : SvnFileUtils.listSorted(dir)) {
                if (entry.isDirectory()) {
                    dirStack.push(entry);
                }
                if (entry.isFile() && repositoryLocation.isRevMapFile(entry)) {

                    refs.add(repositoryLocation.toRefName(dir));
                }
            }
        }

        return refs;
    }

    @NotNull
    public RevisionIndexConfig getRevisionIndex() {
        ensureLoaded();
        return revisionIndex;
    }

    @NotNull
    public String getLineSeparator() {
        // Also decides the line ends written to rev map files.
        return !isOnWindows() ? "\n" : "\r\n";
    }

    @NotNull
    public String getUnixNewline() {
        return "\n";
    }

    @NotNull
    public FileSystemAccess getSettings() {
        return settings;
    }

    @NotNull
    public PathConverter getLayout() {
        ensureLoaded();
        return layout;
    }

    public boolean isCompatibilityMode() {
        return svnRemotes.isSvnCompatible();
    }

    public boolean hasHead() {
        // Counts as having a head only when a detached state is recorded in the revision index.
        return getRevisionIndex().getDetachedState() != null;
    }

    public boolean hasRemotes() {
        return getSvnRemotes().getRemotes().size() > 0;
    }

    public boolean isBare() {
        return gitRepository.isBare();
    }

    @NotNull
    public InputStream openBlobStream(@NotNull ObjectKey objectId) {
        return GitUtils.openBlobStream(gitRepository, objectId);
    }

    @NotNull
    public byte[] readBlob(@NotNull ObjectKey objectId) {
        return GitUtils.readBlobBytes(gitRepository, objectId);
    }

    @NotNull
    public ObjectKey writeBlob(@NotNull byte[] bytes) {
        return writeBlobRange(bytes, 0, bytes.length);
    }

    @SneakyThrows
    @NotNull
    public ObjectKey writeBlobRange(@NotNull byte[] bytes, int pos, int count) {
        ObjectId hash;
        // The inserter is released on every path, including a failed insert.
        ObjectInserter oi = gitRepository.getObjectDatabase().newInserter();
        try {
            hash = oi.insert(Constants.OBJ_BLOB, bytes, pos, count);
        } catch (IOException e) {
            throw VcsException.wrap(e);
        } finally {
            oi.release();
        }
        // A null id is turned into an exception, so callers never receive null.
        ObjectKey result = ObjectKey.fromNullable(hash);

        if (result == null) {
            throw new VcsException("Couldn't write a blob to the repository at " + repositoryLocation.getWorkTree());
        }
        return result;
    }

    @SneakyThrows
    @NotNull
    public ObjectKey writeBlobStream(@NotNull InputStream stream, long length) {
        ObjectId id;
        ObjectInserter oi = gitRepository.getObjectDatabase().newInserter();
        try {
            id = oi.insert(Constants.OBJ_BLOB, length, stream);
        } catch (IOException e) {
            throw VcsException.wrap(e);
        } finally {
            oi.release();
        }
        // Same rule as writeBlobRange: the result is never null.
        ObjectKey result = ObjectKey.fromNullable(id);

        if (result == null) {
            throw new VcsException("Couldn't write a blob to the repository at " + repositoryLocation.getWorkTree());
        }
        return result;
    }

    @SneakyThrows
    public void addRemote(@NotNull Remote remote, boolean dropOurDirectory, boolean enableCompatibilityMode, @Nullable String authorsFile, @NotNull SvnPropertyOptions svnProps) {
        ensureLoaded();
        // UTF-8 is used when the file system supports symlinks; otherwise the platform file-name
        // encoding is used.
        String pathnameencoding = (settings.supportsSymlinks() ? "UTF-8" : GitSvnRepository.fileEncoding);
        // Compatibility mode is fixed by the first remote. Later remotes must ask for the same
        // mode, and a mismatch throws before anything is written.
        if (svnRemotes.getRemotes().size() > 0) {
            if (svnRemotes.isSvnCompatible() != enableCompatibilityMode) {
                throw new VcsException("The repository at " + repositoryLocation.getGitDir() + " already is in " +
                        (svnRemotes.isSvnCompatible() ? "compatibility" : "incompatibility") + " mode");
            }
        } else {
            svnRemotes.setSvnCompatible(enableCompatibilityMode);
        }

        try {
            final boolean hadGitDir = repositoryLocation.hasConfigFile();

            // With no config file yet, dropOurDirectory turns the work tree itself into a bare git
            // dir. The old JGit repository is closed and replaced, and reopen reloads everything
            // against the new location before create runs.
            if (!hadGitDir) {
                if (dropOurDirectory) {
                    final File workDir = repositoryLocation.getWorkTree();
                    repositoryLocation = RepositoryLayout.ofGitDir(workDir);

                    gitRepository.close();
                    gitRepository = createFileRepository(workDir, settings.getFs(), true);
                    reopen();
                    svnRemotes.setSvnCompatible(enableCompatibilityMode);
                }
                // Creates a bare repository when dropOurDirectory is set, otherwise a non-bare
                // one.
                gitRepository.create(dropOurDirectory);
            }
            StoredConfig config = gitRepository.getConfig();

            // autocrlf is true only on Windows when the SVN properties do not process EOLs itself.
            config.setBoolean(
                    ConfigConstants.CONFIG_CORE_SECTION, null, ConfigConstants.CONFIG_KEY_AUTOCRLF,
                    usesAutoCrlf(svnProps));

            final String eol = isOnWindows() ? "crlf" : "lf";
            config.setString(
                    ConfigConstants.CONFIG_CORE_SECTION, null, "eol", eol);
            // filemode and symlinks come from the file-system access checks on the git directory.
            config.setBoolean(
                    ConfigConstants.CONFIG_CORE_SECTION, null, ConfigConstants.CONFIG_KEY_FILEMODE,
                    settings.isDirectory(gitRepository.getDirectory()));
            config.setBoolean(
                    ConfigConstants.CONFIG_CORE_SECTION, null, "symlinks",
                    settings.isSymlink(gitRepository.getDirectory()));
            config.setString("svn", null, "pathnameencoding", pathnameencoding);
            if (authorsFile != null) {
                config.setString("svn", null, "authorsfile", authorsFile);
            }
            if (!hadGitDir) {
                // keep pack memory and pack sizes small for freshly created repositories
                config.setString("pack", null, "windowmemory", "10m");
                config.setString("pack", null, "packsizelimit", "20m");
            }
            if (dropOurDirectory) {
                config.setBoolean(
                        ConfigConstants.CONFIG_CORE_SECTION, null, ConfigConstants.CONFIG_KEY_BARE, true);
            }
            // All keys above are written in one save; an IOException anywhere is rethrown wrapped.
            config.save();
        } catch (IOException e) {
            throw VcsException.wrap(e);
        }

        // This check runs after config.save, so a duplicate name is rejected only after the core
        // settings, and any newly created repository, are already on disk.
        if (svnRemotes.getRemote(remote.getSection()) != null) {
            throw new VcsException("Failed to add svn-remote \"" + remote.getSection() + "\" : remote with such name already exists");
        }
        this.svnRemotes.addRemote(remote);
        // The remote is persisted first. Then the creation version is stamped with the current
        // placeholder, and the svn directory is removed last.
        this.svnRemotes.save(this, this.gitConfig, this.revisionIndex);
        this.revisionIndex.setProgramCreationVersion(GitSvnRepository.placeholder);
        this.repositoryLocation.deleteSvnDir();
    }

    public static boolean usesAutoCrlf(@NotNull SvnPropertyOptions svnProps) {
        return isOnWindows() && (!svnProps.isProcessEols());
    }

    @NotNull
    public GitSvnRepository withDirectory(@NotNull File directory) {
        // Passes the stored settings and the autoCrlf field, which the constructor filled from its
        // usesAutoCrlf argument.
        return openRepository(directory, authenticator, settings, autoCrlf);
    }

    @NotNull
    public SvnRemote forRemote(@NotNull Remote remote) {
        return new SvnRemote(remote, this, credentials);
    }

    @Nullable
    public LocationBranchPair findLocationInRemote(@NotNull SvnUrl root, @NotNull Remote remote) {
        SvnBranchBinding branch = findBranch(root, remote);
        if (branch == null) {
            return null;
        }
        return new LocationBranchPair(remote, branch);
    }

    /**
     * The branch of the URL in the given remote, as findLocationInRemote gives it.
     */
    @Nullable
    public LocationBranchPair findLocation(@NotNull SvnUrl url, @NotNull Remote remote) {
        return findLocationInRemote(url, remote);
    }

    @Nullable
    public LocationBranchPair findLocation(@NotNull SvnUrl url) {
        ensureLoaded();
        // Remotes are tried in registry order, and the first one whose layout yields a branch
        // wins.
        for (Remote remote : svnRemotes.getRemotes()) {
            SvnBranchBinding branch = findBranch(url, remote);
            if (branch == null) {
                continue;
            }
            return new LocationBranchPair(remote, branch);
        }
        return null;
    }

    /**
     * The remote and branch of an SVN location: of its full URL.
     */
    @Nullable
    public LocationBranchPair findLocation(@NotNull SvnLocation location) {
        return findLocation(location.getPath().isEmpty() ? location.getUrl() : location.getUrl().appendPath(location.getPath(), true));
    }

    @Nullable
    public LocationBranchPair findLocationOf(@NotNull LocationSource source) {
        Remote remote = source.findRemote(getSvnRemotes().getRemoteTable());
        if (remote == null) {
            return null;
        }
        SvnBranchBinding branch = source.getBranch(remote);
        if (branch == null) {
            return null;
        }
        return new LocationBranchPair(remote, branch);
    }

    @NotNull
    public GitTarget resolveTarget(@NotNull RefName ref) {
        GitTarget target = findTarget(ref);
        if (target == null) {
            // throwUnresolved always throws through SneakyThrows. The throw below is never reached
            // but lets the method compile without a return.
            throwUnresolved(ref);
            throw new UnsupportedOperationException();
        }
        return target;
    }

    @Nullable
    public GitTarget findTarget(@NotNull RefName ref) {
        return findTargetByName(ref.getReference());
    }

    @Nullable
    public GitTarget findTargetByName(@NotNull BranchName name) {
        ensureLoaded();
        Ref ref;
        try {
            // An IOException is treated the same as a missing ref and yields null.
            ref = gitRepository.getRef(name.getName());
        } catch (IOException e) {
            return null;
        }
        if (ref == null) {
            return null;
        }
        Ref target = ref.getTarget();
        // A symbolic ref resolves one level, to its target's name. Any other ref resolves to its
        // object id, and one without an id is unsupported.
        if (ref.isSymbolic()) {
            return new GitTarget(BranchName.of(target.getName()).toRef());
        }
        if (target.getObjectId() != null) {
            return new GitTarget(ObjectKey.of(target.getObjectId()));
        }
        throw new UnsupportedOperationException();
    }

    @NotNull
    public ObjectKey resolveObjectId(@NotNull RefName ref) {
        ObjectKey id = findObjectId(ref);
        if (id == null) {
            throwUnresolved(ref);
            // Same pattern as resolveTarget: the helper always throws.
            throw new UnsupportedOperationException();
        }
        return id;
    }

    @Nullable
    public ObjectKey findObjectId(@NotNull RefName ref) {
        ensureLoaded();
        return lookupObjectId(ref, true);
    }

    @SneakyThrows
    @Nullable
    public ObjectKey lookupObjectId(@NotNull RefName ref, boolean peelTags) {
        ObjectKey id = findRefObjectId(ref);
        // Peels at most one level: a tag pointing at another tag yields the inner tag's id. The
        // walk is disposed on every path.
        if (id != null && peelTags) {
            RevWalk walk = new RevWalk(gitRepository);
            try {
                try {
                    // parseTag throws IncorrectObjectTypeException for non-tag objects, which
                    // falls through to return the ref's own id.
                    return ObjectKey.fromNullable(walk.parseTag(id.toObjectId()).getObject().getId());
                } catch (IncorrectObjectTypeException e) {
                    // not an annotated tag, the ref's own id is returned
                } catch (IOException e) {
                    throw VcsException.wrap(e);
                }
                return id;
            } finally {
                walk.dispose();
            }
        }
        return id;
    }

    @Nullable
    public ObjectKey findRefObjectId(@NotNull RefName ref) {
        ensureLoaded();
        return findObjectIdByName(ref.getReference());
    }

    @Nullable
    public ObjectKey findObjectIdByName(@NotNull BranchName name) {
        ensureLoaded();
        Ref ref;
        try {
            ref = gitRepository.getRef(name.getName());
        } catch (IOException e) {
            return null;
        }
        if (ref == null) {
            return null;
        }
        ObjectId objectId = ref.getObjectId();
        // A ref with no object id, such as HEAD before the first commit, yields null.
        if (objectId == null) {
            return null;
        }
        return ObjectKey.fromNullable(objectId);
    }

    public void reopen() {
        // Closes and clears the loaded state, reopens the same JGit Repository object, then
        // reloads config, revision index, layout and remotes from disk. The lazily created stores
        // survive this.
        closeInternal();
        gitRepository.incrementOpen();
        opened = true;
        ensureLoaded();
    }

    @NotNull
    public CommitSnapshot getSnapshot(@NotNull ObjectKey commitId) {
        ensureLoaded();
        return new CommitSnapshot(this, commitId);
    }

    @NotNull
    public CommitSnapshot getRefSnapshot(@NotNull RefName ref) {
        ensureLoaded();
        return getSnapshot(resolveObjectId(ref));
    }

    @NotNull
    public Collection listLinkedRefs() {
        ensureLoaded();
        Collection refs = new HashSet();
        for (RefName ref : (Collection<RefName>) listRefs()) {
            if (isLinked(ref)) {
                refs.add(ref);
            }
        }
        return refs;
    }

    public boolean isLinked(@NotNull RefName ref) {
        ensureLoaded();
        return getPropertyCache().getRecordedMerge(ref) != null;
    }

    public void addLink(@NotNull RefName ref) throws VcsException {
        ensureLoaded();
        getPropertyCache().recordMerge(ref);
    }

    public void removeLink(@NotNull RefName ref) {
        ensureLoaded();
        getPropertyCache().removeMerge(ref);
    }

    public RefName getLinkedRef(@NotNull RefName ref) {
        ensureLoaded();
        return getPropertyCache().getRecordedMerge(ref);
    }

    public RefState getRefState(@NotNull RefName ref) {
        ensureLoaded();
        return getPropertyCache().getRefState(ref);
    }

    public void clearLink(@NotNull RefName ref) throws VcsException {
        ensureLoaded();
        getPropertyCache().clearMerge(ref);
    }

    public void linkToRef(@NotNull RefName ref, @NotNull RefState state, @NotNull RefName target) throws VcsException {
        ensureLoaded();
        getPropertyCache().linkToRef(ref, state, target);
    }

    public void linkToBranch(@NotNull RefName ref, @NotNull RefState state, @NotNull SvnBranchBinding branch) {
        ensureLoaded();
        getPropertyCache().linkToBranch(ref, state, branch);
    }

    public void dispose() {
        if (gitRepository == null) {
            // A second dispose returns here; after the first, getGitRepository fails its null
            // check.
            return;
        }
        closeInternal();
        credentials.dispose();
        gitRepository.incrementOpen();
        gitRepository = null;
    }

    public void release() {
        closeInternal();
    }

    @SneakyThrows
    @NotNull
    public ObjectKey getTreeId(@NotNull ObjectKey commitId) {
        RevWalk walk = new RevWalk(gitRepository);
        RevCommit commit;
        try {
            commit = GitUtils.parseCommit(walk, commitId.toObjectId());
        } catch (IOException e) {
            throw VcsException.wrap(e);
        } finally {
            walk.dispose();
        }
        // The tree id is read after the walk has been disposed.
        ObjectKey treeId = ObjectKey.fromNullable(commit.getTree().toObjectId());
        if (treeId == null) {
            throw new VcsException("An error occurred while parsing commit " + commitId);
        }
        return treeId;
    }

    public boolean hasConfigFile() {
        return getRepositoryLocation().hasConfigFile();
    }

    @SneakyThrows
    @NotNull
    public RevCommit parseCommit(@NotNull ObjectKey commitId) {
        ensureLoaded();
        RevWalk walk = new RevWalk(gitRepository);
        RevCommit commit;
        try {
            commit = GitUtils.parseCommit(walk, commitId.toObjectId());
        } catch (IOException e) {
            throw VcsException.wrap(e);
        } finally {
            walk.dispose();
        }
        return commit;
    }

    @SneakyThrows
    @NotNull
    public ObjectKey insertCommit(@NotNull CommitBuilder builder) {
        ObjectInserter inserter = gitRepository.newObjectInserter();
        ObjectId id;
        try {
            id = inserter.insert(builder);
        } catch (IOException e) {
            throw VcsException.wrap(e);
        } finally {
            inserter.release();
        }
        return ObjectKey.of(id);
    }

    @SneakyThrows
    @NotNull
    public ObjectKey insertTag(@NotNull TagBuilder builder) {
        ObjectInserter inserter = gitRepository.newObjectInserter();
        ObjectId id;
        try {
            id = inserter.insert(builder);
        } catch (IOException e) {
            throw VcsException.wrap(e);
        } finally {
            inserter.release();
        }
        return ObjectKey.of(id);
    }

    @SneakyThrows
    public void appendRevMapEntry(@NotNull RefName ref, @NotNull RevMapEntry entry) {
        File file = repositoryLocation.getRevMapFile(ref);
        try {
            // A missing rev map file is created empty before appending.
            if (file != null && !file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            throw VcsException.wrap(e);
        }
        FileWriter writer = null;
        try {
            // Opened in append mode. Each entry becomes one line ending in the platform separator,
            // for example "\r\n" on Windows.
            writer = new FileWriter(file, true);
            writer.write(entry.toString());
            writer.write(getLineSeparator());
        } catch (IOException e) {
            throw VcsException.wrap(e);
        } finally {
            SvnFileUtils.closeQuietly(writer);
        }
    }

    /**
     * Depth-first walk under the svn directory. Non-empty directories only push their
     * subdirectories, and an empty one is deleted together with parents that become empty.
     */
    public void deleteEmptySvnDirs() {
        File svnDir = getRepositoryLocation().getSvnDir();
        Stack dirStack = new Stack();
        dirStack.push(svnDir);
        while (!dirStack.isEmpty()) {
            File dir = (File) dirStack.pop();
            if (!dir.exists()) {
                continue;
            }
            File[] children = SvnFileUtils.listSorted(dir);
            if (children.length > 0) {
                for (File child : children) {
                    if (child.isDirectory()) {
                        dirStack.push(child);
                    }
                }
                continue;
            }
            // remove the empty directory and its parents that became empty, up to the svn directory
            File parent = dir.getParentFile();
            File next;
            // Climbs while the current directory is empty, never deleting svnDir itself and
            // stopping at anything outside it. If a/b is empty and a held only b, both b and a are
            // removed.
            for (File current = dir; !current.equals(svnDir) && SvnFileUtils.listSorted(current).length == 0; current = next) {
                next = parent;
                parent = parent.getParentFile();
                if (!SVNPathUtil.isAncestor(svnDir.getAbsolutePath(), current.getAbsolutePath())) {
                    break;
                }
                SvnFileUtils.delete(current);
            }
        }
    }

    @NotNull
    public MergeInfo collectMergeInfo(@NotNull Collection commitIds) {
        MergeInfo ranges = null;
        // ranges starts as null, and toRangeMap returns null for commits without metadata or a
        // known location, so merge gets null arguments. An empty collection passes null to
        // MergeInfo.of.
        for (ObjectKey commitId : (Collection<ObjectKey>) commitIds) {
            ranges = MergeInfo.merge(ranges, toRangeMap(commitId));
        }
        return MergeInfo.of(ranges);
    }

    public boolean isRecorded(@NotNull RefState state) {
        return getRevisionIndex().contains(state);
    }

    @NotNull
    public SvnPropertyOptions getSvnProperties() {
        return getRevisionIndex().getCoreOptions();
    }

    public String getProgramCreationVersion() {
        return getRevisionIndex().getProgramCreationVersion();
    }

    @SneakyThrows
    @NotNull
    SvnUrlProvider loadUrlProvider(@NotNull UrlProviderContext context, @NotNull String key, String value) {
        // Formats are tried in registration order, and the first non-null provider is returned. If
        // none matches, the method throws.
        for (UrlProviderFormat format : (List<UrlProviderFormat>) urlFormats) {
            SvnUrlProvider provider = format.load(this, context, key, value);
            if (provider != null) {
                return provider;
            }
        }
        throw new VcsException("SVN URL is not specified");
    }

    @SneakyThrows
    void saveUrlProvider(@NotNull UrlProviderContext context, @NotNull String key, String value, @NotNull SvnUrlProvider provider) {
        // Saving uses the first registered format that supports the provider.
        UrlProviderFormat format = findFormat(provider);
        if (format == null) {
            throw new VcsException("Cannot find corresponding format for saving SVN URL provider " + provider);
        }
        format.save(this, context, key, value, provider);
    }

    @Nullable
    private UrlProviderFormat findFormat(@NotNull SvnUrlProvider provider) {
        for (UrlProviderFormat format : (List<UrlProviderFormat>) urlFormats) {
            if (format.supports(provider)) {
                return format;
            }
        }
        return null;
    }

    private void registerUrlFormats() {
        urlFormats.add(new SimpleUrlProviderFormat());
        urlFormats.add(new ExtendedUrlProviderFormat());
    }

    @Nullable
    private MergeInfo toRangeMap(@NotNull ObjectKey commitId) {
        SvnLocation svnLocation = getStatusCache().getMetadata(commitId);
        CommitMetadata metadata = svnLocation == null ? null
                : new CommitMetadata(svnLocation.getUrl().appendPathChecked(svnLocation.getPath()), svnLocation.getRevision(), null);
        if (metadata == null) {
            return null;
        }
        LocationBranchPair location = findLocationOf(metadata);
        if (location == null) {
            return null;
        }
        SvnRemote svnRemote = forRemote(location.getRemote());
        SvnBranchBinding branch = location.getBranch();
        RevisionRangeMapBuilder builder = new RevisionRangeMapBuilder(svnRemote.getRootPath());
        // Covers exactly one revision, with start equal to end; for revision 42 the range is 42 to
        // 42.
        builder.add(branch.getPath(), metadata.getRevision(), metadata.getRevision());
        return builder.build();
    }

    @Nullable
    private SvnBranchBinding findBranch(@NotNull SvnUrl url, @NotNull Remote remote) {
        SvnUrl remoteUrl = remote.getUrl();
        SvnBranchBinding branch;
        // A URL outside the remote's root matches no branch.
        if (!SVNPathUtil.isWithinBasePath(remoteUrl.getRoot(), url.getRoot())) {
            branch = null;
        } else {
            String remotePath = remoteUrl.getPath();
            String path = url.getPath();
            // Leading slashes are stripped from both paths so the ancestor test compares like with
            // like. For remote path project and URL path project/branches/x, the branch layout is
            // searched with the part below project.
            if (remotePath.startsWith("/")) {
                remotePath = SvnPaths.removeLeadingSlash(remotePath);
            }
            if (path.startsWith("/")) {
                path = SvnPaths.removeLeadingSlash(path);
            }
            if (!SVNPathUtil.isAncestor(remotePath, path)) {
                return null;
            }
            String relativePath = SvnPaths.getRelativePath(remotePath, path);
            branch = remote.getBranchLayout().findBranch(relativePath);
        }
        return branch;
    }

    @SneakyThrows
    private void throwUnresolved(@NotNull RefName ref) {
        throw new VcsException("Cannot resolve " + ref + " for repository at " + repositoryLocation.getWorkTree());
    }

    private void ensureLoaded() {
        if (gitConfig != null && revisionIndex != null && layout != null) {
            return;
        }
        gitConfig = new GitConfigAdapter(gitRepository.getConfig());
        fileModeEnabled = settings.getConfigBoolean(this, "core", "filemode");
        // The path converter is built from the layout spec in the git config, so gitConfig has to
        // be assigned first.
        String layoutSpec = gitConfig.getLayoutSpec();
        layout = new DefaultPathConverter(layoutSpec);
        File indexFile = repositoryLocation.getRevisionIndexFile();
        revisionIndex = new RevisionIndexConfig(indexFile, this);
        // The revision index is loaded before the remotes because the registry load receives both
        // gitConfig and revisionIndex.
        revisionIndex.load();
        svnRemotes = new RemoteRegistry();
        svnRemotes.load(this, gitConfig, revisionIndex);
    }

    private void closeInternal() {
        if (opened) {
            gitRepository.close();
            opened = false;
        }
        // Skips the work only when config adapter, revision index and path converter are all
        // present; if any one is missing, all of them and the remote registry are rebuilt from
        // disk.
        if (gitConfig != null || revisionIndex != null || layout != null) {
            // Closes the JGit repository at most once per open, guarded by opened, and drops the
            // loaded config, index and converter so the next ensureLoaded reads them again. The
            // status cache, diff store and property cache are kept.
            gitConfig = null;
            revisionIndex = null;
            layout = null;
        }
        if (gitConfig != null || revisionIndex != null || layout != null) {
            gitConfig = null;
            revisionIndex = null;
            layout = null;
        }
    }


    // -- Access under the names the callers use ------------------------------------------------

    @NotNull
    public Repository getRepository() {
        return getGitRepository();
    }

    @NotNull
    public Repository getJGitRepository() {
        return getGitRepository();
    }

    @NotNull
    public RepositoryLayout getRepositoryRoot() {
        return getRepositoryLocation();
    }

    @NotNull
    public RepositoryLayout getRoot() {
        return getRepositoryLocation();
    }

    @NotNull
    public RepositoryLayout getLocation() {
        return getRepositoryLocation();
    }

    @NotNull
    public RepositoryLayout getLayouts() {
        return getRepositoryLocation();
    }

    @NotNull
    public GitConfigAdapter getConfig() {
        ensureLoaded();
        return getGitConfig();
    }

    /**
     * The program's own settings of the repository, kept in the revision index.
     */
    @NotNull
    public RevisionIndexConfig getNorteRexConfig() {
        return getRevisionIndex();
    }

    @NotNull
    public GitConfigAdapter getRemoteConfig() {
        return getConfig();
    }

    @NotNull
    public RemoteRegistry getRemoteRegistry() {
        ensureLoaded();
        return getSvnRemotes();
    }

    /**
     * The svn remotes of the repository by their type.
     */
    @NotNull
    public java.util.Map getRemotes() {
        java.util.Map remotes = new java.util.LinkedHashMap();
        for (Remote remote : getRemoteRegistry().getRemotes()) {
            remotes.put(remote.getSection(), remote);
        }
        return remotes;
    }

    @NotNull
    public FileSystemAccess getFileSystem() {
        return getSettings();
    }

    @NotNull
    public FileSystemAccess getOptions() {
        return getSettings();
    }

    @NotNull
    public FileSystemAccess getGitVersion() {
        return getSettings();
    }

    @NotNull
    public PathConverter getUrlResolver() {
        return getLayout();
    }

    @NotNull
    public PathConverter getByteDecoder() {
        return getLayout();
    }

    @NotNull
    public PathConverter getWriter() {
        return getLayout();
    }

    /**
     * The encoding of svn path names: the configured one, else UTF-8.
     */
    @NotNull
    public String getEncoding() {
        String encoding = getConfig().getPathNameEncoding();
        return encoding != null ? encoding : "UTF-8";
    }

    /**
     * The svn settings of the repository; their encoding is that of getEncoding.
     */
    @NotNull
    public GitSvnRepository getSvnSettings() {
        return this;
    }

    @NotNull
    public SvnPropertyOptions getIgnoreConfig() {
        return getSvnProperties();
    }

    @NotNull
    public SvnPropertyOptions getCloneOptions() {
        return getSvnProperties();
    }

    @NotNull
    public SvnPropertyOptions getPropertyHandler() {
        return getSvnProperties();
    }

    /**
     * The program version that created the clone, as recorded in the revision index.
     */
    public String getCloneVersion() {
        return getRevisionIndex().getProgramCreationVersion();
    }

    @NotNull
    public MetadataStore getMetadata() {
        return getStatusCache();
    }

    @NotNull
    public MetadataStore getCommitStore() {
        return getStatusCache();
    }

    @NotNull
    public MetadataStore getNamespaceResolver() {
        return getStatusCache();
    }

    @NotNull
    public MetadataStore getStore() {
        return getStatusCache();
    }

    @NotNull
    public DiffStore getSvnRevisionMap() {
        return getDiffStore();
    }

    @NotNull
    public DiffStore getLocalCommits() {
        return getDiffStore();
    }

    @NotNull
    public MergeRecorder getMergeInfoStore() {
        return getPropertyCache();
    }

    /**
     * The refs of the repository, asked which one points at a commit.
     */
    @NotNull
    public CommitRefLookup getRefDatabase() {
        return new CommitRefLookup(getGitRepository());
    }

    // -- State ------------------------------------------------------------------------------------

    public boolean exists() {
        return hasConfigFile();
    }

    public boolean hasWorkTree() {
        return !isBare();
    }

    public boolean hasRefs() {
        return !listRefs().isEmpty();
    }

    public boolean isCompatible() {
        ensureLoaded();
        return isCompatibilityMode();
    }

    /**
     * A detached state is recorded in the revision index.
     */
    public boolean isDetached() {
        return hasHead();
    }

    /**
     * A git-svn clone: the repository has svn remotes.
     */
    public boolean isGitSvn() throws VcsException {
        ensureLoaded();
        return hasRemotes();
    }

    /**
     * The repository exists and its revision index has been written.
     */
    public boolean isPrepared() {
        return hasConfigFile() && repositoryLocation.getRevisionIndexFile().isFile();
    }

    public boolean isDryRun() {
        return dryRun;
    }

    public void setDryRun(boolean dryRun) {
        this.dryRun = dryRun;
    }

    /**
     * The repository was cloned shallow: Git keeps the shallow commits in the shallow file.
     */
    public boolean isShallowFetch() {
        return new File(repositoryLocation.getGitDir(), "shallow").isFile();
    }

    /**
     * A full fetch is asked for in the configuration, to deepen a shallow clone.
     */
    public boolean isFullFetch() throws VcsException {
        return getConfig().getBoolean("norterex", null, "fullfetch", false);
    }

    // -- Refs -------------------------------------------------------------------------------------

    @NotNull
    public Collection<RefName> getAllRefs() {
        return (Collection<RefName>) listRefs();
    }

    @NotNull
    public Collection<RefName> getRefs() {
        return (Collection<RefName>) listRefs();
    }

    @NotNull
    public ObjectKey resolveRef(@NotNull RefName ref) {
        return resolveObjectId(ref);
    }

    /**
     * The object of the ref; tags are peeled only when asked to.
     */
    @NotNull
    public ObjectKey resolveRef(@NotNull RefName ref, boolean peelTags) {
        ensureLoaded();
        ObjectKey id = lookupObjectId(ref, peelTags);
        if (id == null) {
            throwUnresolved(ref);
        }
        return id;
    }

    @NotNull
    public ObjectKey resolveObject(@NotNull RefName ref) {
        return resolveObjectId(ref);
    }

    @NotNull
    public ObjectKey resolveTagTarget(@NotNull RefName ref) {
        return resolveRef(ref, true);
    }

    @Nullable
    public ObjectKey findObject(@NotNull RefName ref) {
        return findObjectId(ref);
    }

    @Nullable
    public ObjectKey findRef(@NotNull RefName ref) {
        return findObjectId(ref);
    }

    /**
     * The id the ref itself holds, without peeling tags.
     */
    @Nullable
    public ObjectKey readRef(@NotNull RefName ref) {
        return findRefObjectId(ref);
    }

    @Nullable
    public GitTarget findBranchRef(@NotNull RefName ref) {
        return findTarget(ref);
    }

    @NotNull
    public GitTarget getRefTarget(@NotNull RefName ref) {
        return resolveTarget(ref);
    }

    @NotNull
    public CommitName getRefCommit(@NotNull RefName ref) {
        return CommitName.of(resolveObjectId(ref));
    }

    /**
     * The ref that an svn path's properties point at, or null.
     */
    @Nullable
    public RefName getProperty(@NotNull RefName svnPath) {
        return getLinkedRef(svnPath);
    }

    @Nullable
    public RefName getTrackedBranch(@NotNull RefName ref) {
        return getLinkedRef(ref);
    }

    public boolean isTracked(@NotNull RefName ref) {
        return isLinked(ref);
    }

    public boolean isBranchConfigured(@NotNull RefName ref) {
        return isLinked(ref);
    }

    /**
     * The type of the svn remote that the ref is linked to, or null for a ref without a link.
     */
    @Nullable
    public RepositoryType getRemoteType(@NotNull RefName ref) {
        if (!isLinked(ref)) {
            return null;
        }
        return getPropertyCache().getRecordedRange(ref);
    }

    @NotNull
    public BranchConfig getBranchConfig(@NotNull RefName ref) {
        return new BranchConfig(this, ref);
    }

    @NotNull
    public BranchConfig forRef(@NotNull RefName ref) {
        return getBranchConfig(ref);
    }

    @NotNull
    public BranchConfig getBranchConfig(@NotNull ObjectKey commit) {
        return loadBranchConfig(commit);
    }

    /**
     * The branch configuration read from the commit's history: the commits on top of its latest
     * fetched commit, and the SVN branch that one was recorded on.
     */
    @NotNull
    public BranchConfig loadBranchConfig(@NotNull ObjectKey commit) {
        return new BranchConfig(this, commit);
    }

    @SneakyThrows
    public void deleteRef(@NotNull RefName ref) {
        ensureLoaded();
        org.eclipse.jgit.lib.RefUpdate update = gitRepository.updateRef(ref.getName());
        update.setForceUpdate(true);
        try {
            update.delete();
        } catch (IOException e) {
            throw VcsException.wrap(e);
        }
    }

    /**
     * Creates the ref at the commit it mirrors: a remote ref "refs/remotes/x" at the commit of the
     * local branch "refs/heads/x", any other ref at HEAD.
     */
    public void createRef(@NotNull NodeCacheView ref) throws VcsException {
        ensureLoaded();
        String source = ref.isRemote()
                ? NodeCacheView.HEADS + ref.getFullName().substring(NodeCacheView.REMOTES.length())
                : "HEAD";
        try {
            ObjectId target = gitRepository.resolve(source);
            if (target == null) {
                throw new VcsException("Cannot resolve " + source + " for repository at " + repositoryLocation.getGitDir());
            }
            org.eclipse.jgit.lib.RefUpdate update = gitRepository.updateRef(ref.getFullName());
            update.setNewObjectId(target);
            update.setForceUpdate(true);
            update.update();
        } catch (IOException e) {
            throw VcsException.wrap(e);
        }
    }

    /**
     * True while the repository is open and its config, revision index and layout are loaded.
     */
    public boolean isReady() {
        return opened && gitConfig != null && revisionIndex != null && layout != null;
    }

    /**
     * Takes the lock file of the ref, so no other Git process moves it until unlockRef.
     */
    @SneakyThrows
    public void lockRef(@NotNull RefName ref) {
        ensureLoaded();
        File refFile = new File(repositoryLocation.getGitDir(), ref.getName());
        LockFile lock = new LockFile(refFile, gitRepository.getFS());
        boolean locked;
        try {
            locked = lock.lock();
        } catch (IOException e) {
            throw VcsException.wrap(e);
        }
        if (!locked) {
            throw new VcsException("Cannot lock " + ref + " in repository at " + repositoryLocation.getGitDir());
        }
        refLock = lock;
    }

    /**
     * Writes the artificial commit and records in the ref's reflog that the ref moved to it, so
     * the commit and its parent stay reachable; the ref itself, locked by lockRef, is not moved.
     */
    @SneakyThrows
    public void updateRef(@NotNull RefName ref, @NotNull ArtificialCommit commit) {
        ensureLoaded();
        ObjectKey id = insertCommit(commit.toCommitBuilder());
        ObjectKey old = findRefObjectId(ref);
        try {
            new org.eclipse.jgit.storage.file.ReflogWriter(gitRepository).log(ref.getName(),
                    old != null ? old.toObjectId() : ObjectId.zeroId(), id.toObjectId(),
                    new org.eclipse.jgit.lib.PersonIdent(gitRepository), commit.getMessage());
        } catch (IOException e) {
            throw VcsException.wrap(e);
        }
    }

    /**
     * Resolves a revision spec as Git does (a ref, an abbreviated id, HEAD~1 ...); null when it
     * names nothing. With peelTags an annotated tag yields the object it points at.
     */
    @SneakyThrows
    @Nullable
    public ObjectKey resolveName(@NotNull String spec, boolean peelTags) {
        ensureLoaded();
        try {
            return ObjectKey.fromNullable(gitRepository.resolve(peelTags ? spec + "^{}" : spec));
        } catch (IOException e) {
            throw VcsException.wrap(e);
        }
    }

    /**
     * The tree of a tree-ish: a tree id, or the tree of the commit or tag it names.
     */
    @SneakyThrows
    @NotNull
    public ObjectKey resolveTree(@NotNull String treeish) {
        ObjectKey tree = resolveName(treeish + "^{tree}", false);
        if (tree == null) {
            throw new VcsException("Cannot resolve tree of " + treeish);
        }
        return tree;
    }

    public void unlockRef() {
        if (refLock != null) {
            refLock.unlock();
            refLock = null;
        }
    }

    /**
     * Drops the cached refs, so the next read sees the refs on disk.
     */
    public void flushRefs() {
        getGitRepository().getRefDatabase().refresh();
    }

    /**
     * Writes the revision index and drops the cached refs.
     */
    public void flush() {
        ensureLoaded();
        revisionIndex.save();
        flushRefs();
    }

    public void beginOperation() {
        ensureLoaded();
        beginUpdate();
    }

    public void beginUpdate() {
        ensureLoaded();
        updateDepth++;
    }

    public void endUpdate() {
        if (updateDepth > 0 && --updateDepth == 0) {
            flush();
        }
    }

    public void close() {
        dispose();
    }

    // -- Objects ----------------------------------------------------------------------------------

    @NotNull
    public byte[] getBlobBytes(@NotNull ObjectKey id) {
        return readBlob(id);
    }

    @NotNull
    public byte[] readObject(@NotNull ObjectKey id) {
        return readBlob(id);
    }

    @NotNull
    public InputStream openBlob(@NotNull ObjectKey id) {
        return openBlobStream(id);
    }

    @NotNull
    public ObjectKey store(@NotNull byte[] bytes, int pos, int count) {
        return writeBlobRange(bytes, pos, count);
    }

    @NotNull
    public ObjectKey store(@NotNull InputStream stream, long length) {
        return writeBlobStream(stream, length);
    }

    @NotNull
    public ObjectKey insert(@NotNull CommitBuilder builder) {
        return insertCommit(builder);
    }

    @NotNull
    public RevCommit findCommit(@NotNull ObjectKey id) {
        return parseCommit(id);
    }

    @NotNull
    public RevCommit loadCommit(@NotNull ObjectKey id) {
        return parseCommit(id);
    }

    @NotNull
    public RevCommit lookupCommit(@NotNull ObjectKey id) {
        return parseCommit(id);
    }

    @NotNull
    public RevCommit resolveCommit(@NotNull ObjectKey id) {
        return parseCommit(id);
    }

    /**
     * The tree of the commit.
     */
    @NotNull
    public ObjectKey lookupKey(@NotNull ObjectKey commitId) {
        return getTreeId(commitId);
    }

    /**
     * The object at the path, given as bytes, in the tree of HEAD; null when HEAD has no such
     * entry.
     */
    @SneakyThrows
    @Nullable
    public ObjectKey lookupKey(@NotNull byte[] path) {
        ObjectKey head = findObjectId(RefName.HEAD);
        if (head == null) {
            return null;
        }
        org.eclipse.jgit.treewalk.TreeWalk walk;
        try {
            walk = org.eclipse.jgit.treewalk.TreeWalk.forPath(gitRepository,
                    org.eclipse.jgit.util.RawParseUtils.decode(path), ObjectKey.toObjectId(getTreeId(head)));
        } catch (IOException e) {
            throw VcsException.wrap(e);
        }
        if (walk == null) {
            return null;
        }
        try {
            return ObjectKey.fromNullable(walk.getObjectId(0));
        } finally {
            walk.release();
        }
    }

    /**
     * The object an annotated tag points at; any other object stays as it is.
     */
    @SneakyThrows
    @NotNull
    public ObjectKey translateKey(@NotNull ObjectKey id) {
        RevWalk walk = new RevWalk(gitRepository);
        try {
            org.eclipse.jgit.revwalk.RevObject object = walk.parseAny(ObjectKey.toObjectId(id));
            if (object instanceof org.eclipse.jgit.revwalk.RevTag) {
                return ObjectKey.of(walk.peel(object).getId());
            }
            return id;
        } catch (IOException e) {
            throw VcsException.wrap(e);
        } finally {
            walk.dispose();
        }
    }

    // -- Svn remotes ------------------------------------------------------------------------------

    @NotNull
    public SvnRemote getSvnRemote(@NotNull Remote remote) {
        return forRemote(remote);
    }

    @NotNull
    public SvnRemote openSvnRemote(@NotNull Remote remote) {
        return forRemote(remote);
    }

    @NotNull
    public SvnRemote svnRemoteFor(@NotNull Remote remote) {
        return forRemote(remote);
    }

    @Nullable
    public LocationBranchPair resolveLocation(@NotNull SvnLocation location) {
        return findLocation(location.getUrl());
    }


    public boolean isOfType(@NotNull RepositoryType type) {
        return getRemoteRegistry().getRemote(type) != null;
    }

    /**
     * Whether the remote of the type has been configured for the repository.
     */
    public boolean isPropertySet(@NotNull RepositoryType type) {
        return isOfType(type);
    }

    /**
     * The repository is a detached snapshot of the remote of the type.
     */
    public boolean isSnapshot(@NotNull RepositoryType type) {
        return hasHead() && type.equals(getRevisionIndex().getDetachedRemote());
    }

    /**
     * The repository stands alone as a detached snapshot of the remote of the type, rather than
     * keeping the remote's branches.
     */
    public boolean isStandalone(@NotNull RepositoryType type) {
        return isSnapshot(type);
    }

    /**
     * Links the ref to the branch that the binding names, so the ref tracks it.
     */
    public void setTracking(@NotNull RefName ref, @NotNull RepositoryType type, @NotNull SvnBranchBinding binding) {
        ensureLoaded();
        getPropertyCache().recordMergeLocation(ref, type, binding);
    }

    @NotNull
    public BranchConfig getBranchConfigAt(@NotNull ObjectKey commit) {
        return loadBranchConfig(commit);
    }

    /**
     * The detached state recorded for the head.
     */
    public DetachedFetchState getHeadInfo() throws VcsException {
        return getRevisionIndex().getDetachedState();
    }

    /**
     * The URL provider of the remote that the section of the configuration describes.
     */
    @NotNull
    public SvnUrlProvider findUrlProvider(@NotNull GitStyleConfig config, @NotNull String section, String type) {
        return loadUrlProvider(new UrlProviderContext(config, section), type, config.getString(section, type, "url"));
    }

}
