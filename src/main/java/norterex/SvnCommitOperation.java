package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import lombok.SneakyThrows;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.core.SVNAuthenticationException;
import org.tmatesoft.svn.core.SVNCommitInfo;
import org.tmatesoft.svn.core.SVNDirEntry;
import org.tmatesoft.svn.core.SVNErrorCode;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNProperties;
import org.tmatesoft.svn.core.SVNPropertyValue;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.auth.BasicAuthenticationManager;
import org.tmatesoft.svn.core.internal.util.SVNDate;
import org.tmatesoft.svn.core.internal.util.SVNPathUtil;
import org.tmatesoft.svn.core.io.ISVNEditor;
import org.tmatesoft.svn.core.io.SVNRepository;

public class SvnCommitOperation extends AbstractGitOperation {
    private SvnRemote sessionFactory;

    private final ObjectKey sourceTree;
    private final ObjectKey targetTree;

    // Base revision of the commit; -1 means the last fetched revision is used.
    private long baseRevision;
    private final SvnBranchBinding targetPath;
    private String commitAuthor;

    private boolean skipEmptyCommit;
    private SvnUrl repositoryUrl;
    private SvnBranchBinding replacePath;
    private boolean retryOnConflict;
    private boolean deleteDirectory;
    private boolean allowExisting;
    private SVNCommitInfo commitInfo;
    private boolean useChecksums;
    private boolean sendDiffs;
    private boolean useSvnProps;
    private boolean sendDeltaBases;
    private boolean mergeProps;
    private boolean checkUpToDate;
    private long revisionOverride;
    private ExternalsInfo listener;
    private PropertyProvider propertyCollector;
    private boolean ignoreLocks;
    private String authUser;
    private Date commitDate;
    private SvnHookPoint authMode;
    private SvnTransactionPhase dateMode;
    private Set excludedPaths;
    private boolean dirty;
    private String relativePath;
    private ConflictPolicy conflictPolicy;
    EditHooks editHooks;
    private Countdown retryPolicy;
    // The externals listener is not asked to edit the commit.
    private boolean skipExternals;

    public SvnCommitOperation(
        GitSvnRepository repository,
        SvnRemote sessionFactory,
        @Nullable ObjectKey sourceTree,
        @Nullable ObjectKey targetTree,
        SvnBranchBinding targetPath,
        long baseRevision
    ) {
        // The superclass must set the repository before loadConfig reads its config further down.
        super(repository);
        // This also sets repositoryUrl to the factory's root URL, so a later setRepositoryUrl call
        // overrides it.
        setSessionFactory(sessionFactory);
        this.targetPath = targetPath;
        this.sourceTree = sourceTree;
        this.targetTree = targetTree;
        this.baseRevision = baseRevision;
        this.dirty = false;
        this.conflictPolicy = ConflictPolicy.NONE;
        this.checkUpToDate = true;
        // The four processing flags are read from the config once, here; later config changes
        // don't reach this operation.
        loadConfig();
        this.commitInfo = null;
        this.editHooks = EditHooks.NONE;
        // With these defaults, the author and date go through the basic auth manager and the
        // commit's own revision properties. setRevisionProps does nothing under them.
        this.authMode = SvnHookPoint.FSFS_BASIC_AUTH_MANAGER;
        this.dateMode = SvnTransactionPhase.FSFS_WITHIN_TRANSACTION;
    }

    /**
     * Retries the whole commit on NetworkException while the countdown allows. The last network
     * error is rethrown only if no attempt succeeded.
     */
    @Override
    @SneakyThrows
    public void doRun(OperationProgressListener progress) {
        GitUtils.checkSvnUuid(this.sessionFactory);
        // Without a retry policy, Countdown.ZERO is used.
        Countdown countdown = getRetryPolicy() != null ? getRetryPolicy() : Countdown.ZERO;
        NetworkException networkError = null;
        // Kept across attempts and handed to the next commitWithRetry call, so a later attempt
        // starts from the previous attempt's result.
        SVNCommitInfo info = null;
        while (countdown.hasRetries()) {
            // A fresh session is opened on every attempt, since the store is closed after a
            // failure.
            SVNRepository firstRepository = this.openRepository();

            try {
                info = this.commitWithRetry(progress, firstRepository, info);
                this.setRevisionProps(firstRepository, info);
                // Cleared so that a success after earlier network failures doesn't rethrow them.
                networkError = null;
                break;
            } catch (NetworkException error) {
                networkError = error;
                countdown.decrement();
                // Closed before the next attempt, so a retry doesn't reuse state left by the
                // failed one.
                this.repository.getStore().close();
                if (countdown.hasRetries()) {
                    LogHolder.getLogger().warn("Temporary network problems, retrying", error);
                }
            }
        }

        if (networkError != null) {
            throw networkError;
        }
    }

    /**
     * Chooses plain commit, replace, or replace with retry. Only the replace path is retried, at
     * most 10 attempts.
     */
    @SneakyThrows
    private SVNCommitInfo commitWithRetry(
        OperationProgressListener progress,
        SVNRepository repository,
        SVNCommitInfo info
    ) throws VcsException {
        if (!this.isReplacing()) {
            // A dirty commit is relocated to the repository root, so the existence check on the
            // configured target path is skipped.
            if (!this.isDirty()) {
                this.checkTargetExists(this.sessionFactory, this.targetPath);
            }

            info = this.commitTree(repository, this.targetPath, null, this.sourceTree, this.targetTree, progress);
        } else if (this.retryOnConflict) {
            boolean retry = false;
            int attempts = 10;

            do {
                retry = false;

                try {
                    // Decremented before the call, so the tenth failure has attempts == 0 and is
                    // rethrown.
                    --attempts;
                    info = this.commitTree(repository, this.replacePath, this.targetPath, this.sourceTree, this.targetTree, progress);
                } catch (FlaggedException flagged) {
                    // A FlaggedException is rethrown when the attempts run out or when isRetryable
                    // reports false. Any other FlaggedException leads to another attempt.
                    if (attempts == 0) {
                        throw flagged;
                    } else if (!flagged.isRetryable()) {
                        throw flagged;
                    }

                    retry = true;
                }

            } while (this.retryOnConflict && retry);
        } else {
            info = this.commitTree(repository, this.replacePath, this.targetPath, this.sourceTree, this.targetTree, progress);
        }

        return info;
    }

    private SVNRepository openRepository() {
        SVNRepository repository = this.sessionFactory.getRepositoryForUrl(repositoryUrl, true);
        this.configureLocation(repository);

        return repository;
    }

    /**
     * A dirty operation points the session at the repository root and records the configured URL's
     * path relative to it. Otherwise the session points at repositoryUrl.
     */
    @SneakyThrows
    private void configureLocation(SVNRepository repository) {
        try {
            if (this.isDirty()) {
                SVNURL url = this.findRepositoryRoot(repository);
                this.updateRelativePath(SvnUrl.fromSvnUrl(url));
                repository.setLocation(url, false);
            } else {
                repository.setLocation(this.repositoryUrl.getSvnUrl(), false);
            }
        } catch (SVNException e) {
            throw VcsException.wrap(e);
        }
    }

    /**
     * Tries the cached root first and asks the server only when none is known.
     */
    private SVNURL findRepositoryRoot(SVNRepository repository) throws SVNException {
        SVNURL url = repository.getRepositoryRoot(false);
        if (url == null) {
            url = repository.getRepositoryRoot(true);
        }

        return url;
    }

    /**
     * Only applied when an auth user is set and the author is meant to be set through the auth
     * manager. The password is always empty.
     */
    private void applyAuthManager(SVNRepository repository) {
        String user = this.getAuthUser();
        if (user != null && this.getAuthMode() == SvnHookPoint.FSFS_BASIC_AUTH_MANAGER) {
            repository.setAuthenticationManager(new BasicAuthenticationManager(user, ""));
        }
    }

    /**
     * Invariants before running: author, session factory, target path and URL are required. Both
     * trees are required unless deleting or ignoring locks. Deleting needs replacePath, and
     * deleting and ignoreLocks must not both be set.
     */
    @Override
    protected void beforeRun() {
        LogHolder.checkNotNull(this.commitAuthor);
        LogHolder.checkNotNull(this.sessionFactory);
        if (!this.deleteDirectory && !this.ignoreLocks) {
            LogHolder.checkNotNull(this.sourceTree);
            LogHolder.checkNotNull(this.targetTree);
        }

        LogHolder.checkNotNull(this.targetPath);
        LogHolder.checkNotNull(this.repositoryUrl);
        if (this.deleteDirectory) {
            LogHolder.checkNotNull(this.replacePath);
        }

        LogHolder.check(!this.deleteDirectory || !this.ignoreLocks);
    }

    public void setSkipEmptyCommit(boolean skipEmptyCommit) {
        this.skipEmptyCommit = skipEmptyCommit;
    }

    public void setRepositoryUrl(SvnUrl repositoryUrl) {
        this.repositoryUrl = repositoryUrl;
    }

    public void setReplacePath(SvnBranchBinding replacePath) {
        this.replacePath = replacePath;
    }

    public void setCommitAuthor(String commitAuthor) {
        this.commitAuthor = commitAuthor;
    }

    public void setRetryOnConflict(boolean retryOnConflict) {
        this.retryOnConflict = retryOnConflict;
    }

    public void setDeleteDirectory(boolean deleteDirectory) {
        this.deleteDirectory = deleteDirectory;
    }

    public void setAllowExisting(boolean allowExisting) {
        this.allowExisting = allowExisting;
    }

    public void setMergeProps(boolean mergeProps) {
        this.mergeProps = mergeProps;
    }

    public SVNCommitInfo getCommitInfo() {
        return this.commitInfo;
    }

    /**
     * Returns -1 when no commit happened, for example when an empty commit was skipped.
     */
    public long getNewRevision() {
        return this.getCommitInfo() == null ? -1L : this.getCommitInfo().getNewRevision();
    }

    /**
     * The revision of the commit, or -1 when none was made.
     */
    public long getCommittedRevision() {
        return this.getNewRevision();
    }

    /**
     * The log message of the commit.
     */
    public void setMessage(@NotNull String message) {
        this.commitAuthor = message;
    }

    /**
     * The branch that the commit creates or replaces, copied from the target path; null commits
     * onto the target path itself.
     */
    public void setTargetBranch(SvnBranchBinding targetBranch) {
        this.replacePath = targetBranch;
    }

    /**
     * The revision the commit is based on; -1 takes the last fetched revision.
     */
    public void setBaseRevision(long baseRevision) {
        this.baseRevision = baseRevision;
    }

    /**
     * Keeping the history sends commits without changes too, so that every Git commit gets its
     * revision.
     */
    public void setKeepHistory(boolean keepHistory) {
        this.skipEmptyCommit = !keepHistory;
    }

    /**
     * Overwriting commits without checking that the paths are up to date with the repository.
     */
    public void setOverwrite(boolean overwrite) {
        this.checkUpToDate = !overwrite;
    }

    /**
     * Creating a branch is tried again while its commit conflicts with concurrent commits.
     */
    public void setCreateBranch(boolean createBranch) {
        this.retryOnConflict = createBranch;
    }

    /**
     * Replacing lets the commit take the place of a branch that already exists.
     */
    public void setReplaceExisting(boolean replaceExisting) {
        this.allowExisting = replaceExisting;
    }

    /**
     * The provider of the revision properties of the commit.
     */
    public void setRevisionOption(PropertyProvider revisionOption) {
        this.propertyCollector = revisionOption;
    }

    public void setSkipExternals(boolean skipExternals) {
        this.skipExternals = skipExternals;
    }

    public void setCheckUpToDate(boolean checkUpToDate) {
        this.checkUpToDate = checkUpToDate;
    }

    public void setRevisionOverride(long revisionOverride) {
        this.revisionOverride = revisionOverride;
    }

    public void setListener(ExternalsInfo listener) {
        this.listener = listener;
    }

    public void setPropertyCollector(PropertyProvider propertyCollector) {
        this.propertyCollector = propertyCollector;
    }

    public void setIgnoreLocks(boolean ignoreLocks) {
        this.ignoreLocks = ignoreLocks;
    }

    public String getAuthUser() {
        return this.authUser;
    }

    public Date getCommitDate() {
        return this.commitDate;
    }

    public boolean isDirty() {
        return this.dirty;
    }

    public ConflictPolicy getConflictPolicy() {
        return this.conflictPolicy;
    }

    public Countdown getRetryPolicy() {
        return this.retryPolicy;
    }

    private SvnHookPoint getAuthMode() {
        return this.authMode;
    }

    private SvnTransactionPhase getDateMode() {
        return this.dateMode;
    }

    /**
     * Path of repositoryUrl relative to the given URL, e.g. a root at /repo and a URL at
     * /repo/trunk/sub give "trunk/sub".
     */
    private void updateRelativePath(@NotNull SvnUrl svnUrl) {
        this.relativePath = SVNPathUtil.getRelativePath(svnUrl.getPath(), this.repositoryUrl.getPath());
    }

    private String getRelativePath() {
        return this.relativePath;
    }

    public void setCommitInfo(SVNCommitInfo commitInfo) {
        this.commitInfo = commitInfo;
    }

    private void setSessionFactory(SvnRemote factory) {
        this.sessionFactory = factory;
        this.setRepositoryUrl(this.sessionFactory.getRootUrl());
    }

    private void loadConfig() {
        RevisionIndexConfig config = this.repository.getNorteRexConfig();

        config.load();
        this.sendDiffs = config.isProcessExternals();
        this.useChecksums = config.isProcessIgnores();
        this.useSvnProps = config.isProcessEols();
        this.sendDeltaBases = config.isProcessOtherProperties();
    }

    /**
     * Defaults: an empty author, empty commits skipped, no replace or delete, merged properties,
     * no revision override.
     */
    @Override
    protected void onInit() {
        this.setCommitAuthor("");
        this.setSkipEmptyCommit(true);
        this.setReplacePath(null);
        this.setRetryOnConflict(false);
        this.setDeleteDirectory(false);
        this.setAllowExisting(false);
        this.setMergeProps(true);
        // -1 means no override; getEffectiveRevision then falls back to baseRevision.
        this.setRevisionOverride(-1L);
        this.setPropertyCollector(PropertyProvider.DEFAULT);
        this.setIgnoreLocks(false);
    }

    @SneakyThrows
    private void checkTargetExists(SvnRemote sessionFactory, SvnBranchBinding targetPath) {
        String pathInRepo = targetPath.getSvnPath();
        SvnUrl url = this.repositoryUrl.appendPath(pathInRepo, false);
        if (!sessionFactory.revisionExists(url, this.baseRevision, true) && !this.isReplacing()) {
            throw new VcsException(
                "Cannot commit: SVN URL " + url + " does not exist in the repository in r" + this.baseRevision
            );
        }
    }

    // Prepares the repository location and the commit editor, then sends the edits.
    @SneakyThrows
    private SVNCommitInfo commitTree(
        SVNRepository repository,
        SvnBranchBinding basePath,
        SvnBranchBinding replacementPath,
        ObjectKey sourceTree,
        ObjectKey targetTree,
        OperationProgressListener progress
    ) throws VcsException {
        try {
            Object excludedPaths;

            // In ignoreLocks mode the base path must still exist at HEAD, otherwise a
            // FlaggedException is raised.
            if (this.ignoreLocks){
                this.checkNotDeleted(basePath);
            }

            long revision = this.resolveRevision(this.sessionFactory, basePath);
            // Null when not dirty. The existence set only matters once the editor is prefixed with
            // the relative path.
            Set parentPaths = this.isDirty() ? this.collectParentPaths(this.sessionFactory) : null;
            // Changed paths are only collected when the relative path itself already exists in the
            // repository, or when not dirty.
            boolean inFullScope = !this.isDirty() || parentPaths == null || parentPaths.contains(this.getRelativePath());
            if (inFullScope) {
                excludedPaths = this.collectChangedPaths(this.sessionFactory, basePath, this.baseRevision, revision);
            } else {
                excludedPaths = Collections.emptySet();
            }

            if (this.isDirty() && parentPaths != null) {
                // The deepest existing ancestor becomes the new root.
                String closestRoot = "";
                for(Iterator iterator = parentPaths.iterator(); iterator.hasNext(); ) {
                    String path = (String)iterator.next();
                    if (PathUtil.isPrefix(path, closestRoot, false)) {
                        closestRoot = path;
                    }
                }

                // Only the relative path is recomputed against the deepest existing ancestor. The
                // session location stays as configureLocation left it.
                SVNURL url = this.findRepositoryRoot(repository).appendPath(closestRoot, false);
                this.updateRelativePath(SvnUrl.fromSvnUrl(url));
            } else {
                repository.setLocation(this.repositoryUrl.getSvnUrl(), false);
            }

            this.notifyListener(repository);
            ISVNEditor rawEditor = this.createEditor(repository);
            // excludedPaths here are the existing paths from collectChangedPaths. sendTree uses
            // them to decide between opening and adding directories and whether to delete the
            // target.
            return this.sendEdits(rawEditor, basePath, replacementPath, sourceTree, targetTree, progress, (Set)excludedPaths, parentPaths, revision);
        } catch (SVNException e) {
            throw VcsException.wrap(e);
        }
    }

    private void notifyListener(@NotNull SVNRepository repository) {
        this.getConflictPolicy().apply(repository);
    }

    @NotNull
    private ISVNEditor createEditor(@NotNull SVNRepository repository) throws SVNException {
        this.applyAuthManager(repository);
        // Revision properties carry svn:date only when the date is meant to be set within the
        // transaction.
        return repository.getCommitEditor(this.commitAuthor, null, false, this.buildRevisionProps(), null);
    }

    /**
     * Returns null when no date is set or the date is applied after the transaction instead.
     */
    private SVNProperties buildRevisionProps() {
        Date date = this.getCommitDate();
        if (date != null && this.getDateMode() == SvnTransactionPhase.FSFS_WITHIN_TRANSACTION) {
            SVNProperties properties = new SVNProperties();
            properties.put("svn:date", SVNDate.formatDate(date));
            return properties;
        } else {
            return null;
        }
    }

    @SneakyThrows
    private void checkNotDeleted(SvnBranchBinding binding) {
        SVNRepository repo = this.sessionFactory.getRootRepository();
        // -1 asks for HEAD.
        SVNDirEntry info = repo.info(binding.getSvnPath(), -1L);
        boolean deleted = info == null;
        if (deleted) {
            // The message names targetPath even though basePath was checked.
            throw new FlaggedException("The directory " + this.targetPath.getSvnPath() + " is already deleted");
        }
    }

    /**
     * Drives the editor from the root down to the base path. It then either sends the tree delta,
     * or, for delete and ignoreLocks modes, closes the directories and ends the edit with no
     * content changes.
     */
    private SVNCommitInfo sendEdits(
        ISVNEditor rawEditor,
        SvnBranchBinding basePath,
        SvnBranchBinding replacementPath,
        ObjectKey sourceTree,
        ObjectKey targetTree,
        OperationProgressListener progress,
        Set excludedPaths,
        Set parentPaths,
        long revision
    ) throws VcsException {
        PathEditor editor = this.buildEditorChain(rawEditor, parentPaths);
        this.sendTree(editor, basePath, replacementPath, excludedPaths, revision, progress);
        if (!this.deleteDirectory && !this.ignoreLocks) {
            try {
                boolean fired = this.fireEditEvent(editor);
                return this.commitDelta(sourceTree, targetTree, progress, basePath.getSvnPath(), replacementPath == null ? null : replacementPath.getSvnPath(), editor, fired);
            } catch (SVNException e) {
                throw VcsException.wrap(e);
            } catch (IOException e) {
                throw VcsException.wrap(e);
            }
        } else {
            try {
                // the editor may throw these undeclared; the dead throws keep the catch clauses legal
                if (false) {
                    throw (SVNException) null;
                }
                if (false) {
                    throw (IOException) null;
                }
                String pathToClose;
                // One closeDir per path level plus... e.g. "a/b" closes "a/b" and "a". The root
                // opened by sendTree is not closed in this loop.
                for(pathToClose = basePath.getSvnPath(); pathToClose.length() > 0; pathToClose = PathUtil.parentOf(pathToClose)) {
                    editor.closeDir();
                }

                SVNCommitInfo commitInfo = editor.closeEdit();
                this.setCommitInfo(commitInfo);
                return commitInfo;
            } catch (SVNException e) {
                throw VcsException.wrap(e);
            } catch (IOException e) {
                throw VcsException.wrap(e);
            }
        }
    }

    /**
     * Reports whether an external listener touched the editor. If it did, the commit is not
     * skipped as empty even when the trees match.
     */
    private boolean fireEditEvent(PathEditor editor) {
        if (this.listener == null || this.skipExternals) {
            return false;
        } else {
            this.listener.apply(editor);
            return true;
        }
    }

    /**
     * Without replace, -1 selects the last fetched revision. With replace, HEAD is used, and an
     * existing target is an error unless allowExisting is set.
     */
    private long resolveRevision(SvnRemote sessionFactory, SvnBranchBinding targetPath)
            throws FlaggedException, VcsException {
        if (!this.isReplacing()) {
            return this.baseRevision == -1L ? sessionFactory.getLastFetchedRevision() : this.baseRevision;
        } else {
            long headRevision = sessionFactory.queryLatestRevision(true);
            boolean targetExists = this.pathExists(
                sessionFactory.getRootRepository(),
                targetPath.getSvnPath(),
                headRevision
            );
            if (targetExists && !this.allowExisting) {
                // false marks this FlaggedException differently from the conflict ones raised in
                // sendTree.
                throw new FlaggedException("The directory /" + targetPath.getSvnPath() + " already exists", false);
            } else {
                return headRevision;
            }
        }
    }

    // Collects the ancestors of the relative path, starting at the deepest existing one.
    private Set collectParentPaths(SvnRemote sessionFactory) throws VcsException {
        Set result = new HashSet();
        SVNRepository repository = sessionFactory.getRootRepository();
        this.configureLocation(repository);
        String relativePath = LogHolder.checkNotNull(this.getRelativePath());
        // The root is always treated as existing.
        result.add("");
        Iterable ancestors = PathUtil.splitSegments(relativePath, 1, true);
        List ordered = new ArrayList();
        Iterator ancestorIterator = ancestors.iterator();

        while(ancestorIterator.hasNext()) {
            String ancestor = (String)ancestorIterator.next();
            ordered.add(ancestor);
        }

        Collections.reverse(ordered);
        boolean seenExisting = false;
        Iterator orderedIterator = ordered.iterator();

        while(true) {
            String ancestor;
            do {
                if (!orderedIterator.hasNext()) {
                    return result;
                }

                ancestor = (String)orderedIterator.next();
            } while(!seenExisting && !this.pathExists(repository, ancestor, -1L));

            result.add(ancestor);
            seenExisting = true;
        }
    }

    /**
     * Returns the ancestors of the target that exist at HEAD, plus the target itself if it exists
     * at newRevision. An empty target path yields an empty set.
     */
    @SneakyThrows
    private Set collectChangedPaths(
        SvnRemote sessionFactory,
        SvnBranchBinding targetPath,
        long previousRevision,
        long newRevision
    ) {
        Set paths = new HashSet();
        String targetRelativePath = targetPath.getSvnPath();
        if (targetRelativePath.length() == 0) {
            return paths;
        } else {
            SVNRepository repository = sessionFactory.getRootRepository();
            try {
                // Relocates the shared root session to repositoryUrl, so the paths checked here
                // are relative to it.
                repository.setLocation(this.repositoryUrl.getSvnUrl(), false);
            } catch (SVNException e) {
                throw VcsException.wrap(e);
            }

            Iterator iterator = PathUtil.splitSegments(targetRelativePath, 1, false).iterator();

            while(iterator.hasNext()) {
                String ancestor = (String)iterator.next();
                if (this.pathExists(repository, ancestor, -1L)) {
                    paths.add(ancestor);
                }
            }

            if (this.pathExists(repository, targetRelativePath, newRevision)) {
                paths.add(targetRelativePath);
            }

            return paths;
        }
    }

    /**
     * Opens the root at the given revision, then each ancestor of the base path. It then opens,
     * replaces or adds the target directory, leaving all of them open for the caller to close.
     */
    @SneakyThrows
    private void sendTree(
        PathEditor editor,
        SvnBranchBinding basePath,
        SvnBranchBinding replacementPath,
        Set parentPaths,
        long revision,
        OperationProgressListener progress
    ) {
        try {
            String targetRelativePath = basePath.getSvnPath();
            progress.onEntry(revision, "", true, LogMessage.openingDirectory, -1L);
            // -1 leaves the editor's target revision unset.
            editor.targetRevision(-1L);
            editor.openRoot(revision);
            // An empty base path means the root is the target, so there is nothing more to open.
            if (targetRelativePath.length() == 0) {
                return;
            }

            Iterable segments = PathUtil.splitSegments(targetRelativePath, 1, false);
            Iterator iterator = segments.iterator();

            while (iterator.hasNext()) {
                String segment = (String)iterator.next();
                // When replacing, ancestors are opened without a base revision.
                this.openOrAddDir(parentPaths, editor, segment, this.isReplacing() ? -1L : this.baseRevision, progress);
            }

            if (!this.isReplacing() && !this.ignoreLocks) {
                progress.onEntry(revision, targetRelativePath, true, LogMessage.openingFile, -1L);
                this.editHooks.beforeOpenDir(editor, targetRelativePath);
                editor.openDir(targetRelativePath, revision);
                this.editHooks.afterOpenDir(editor, targetRelativePath);
            } else {
                // Replace: the target is deleted first only when it already exists, then re-added
                // as a copy of replacementPath when one is given.
                if (parentPaths.contains(targetRelativePath)) {
                    progress.onEntry(revision, targetRelativePath, true, LogMessage.deletingDirectory, -1L);
                    this.editHooks.beforeDeleteEntry(editor, targetRelativePath);
                    editor.deleteEntry(targetRelativePath, revision);
                    this.editHooks.afterDeleteEntry(editor, targetRelativePath);
                }

                // ignoreLocks mode stops after the optional delete, leaving the directory removed.
                if (!this.ignoreLocks) {
                    progress.onEntry(revision, targetRelativePath, true, LogMessage.openingFile, -1L);
                    this.editHooks.beforeAddDir(editor, targetRelativePath);
                    editor.addDir(
                        targetRelativePath,
                        replacementPath == null ?
                            null :
                            replacementPath.getSvnPath(),
                        replacementPath == null ?
                            -1L :
                            this.getEffectiveRevision() != -1L ?
                                this.getEffectiveRevision() :
                                revision
                    );
                    this.editHooks.afterAddDir(editor, targetRelativePath);
                }
            }
        } catch (IOException e) {
            this.abortQuietly(editor);
            throw VcsException.wrap(e);
        } catch (SVNException e) {
            this.abortQuietly(editor);
            SVNErrorCode code = e.getErrorMessage().getErrorCode();
            if (code == SVNErrorCode.CHECKSUM_MISMATCH) {
                throw new WrappedException(e);
            }

            // These conflict-type errors become FlaggedException with true; commitDelta raises the
            // same codes with false.
            if (code == SVNErrorCode.FS_NOT_DIRECTORY) {
                throw new FlaggedException(e, true);
            }

            if (code == SVNErrorCode.FS_NOT_FOUND) {
                throw new FlaggedException(e, true);
            }

            if (code == SVNErrorCode.FS_TXN_OUT_OF_DATE) {
                throw new FlaggedException(e, true);
            }

            if (code == SVNErrorCode.FS_CONFLICT) {
                throw new FlaggedException(e, true);
            }

            throw VcsException.wrap(e);
        }
    }

    /**
     * Wrapper order matters: logging sits closest to the raw editor, then the relative-path prefix
     * for dirty commits, then deferral with property handling, with path exclusion outermost.
     */
    private PathEditor buildEditorChain(
            ISVNEditor rawEditor,
            Set existingPaths
    ) {
        DelegatingEditor base = new DelegatingEditor(rawEditor);
        PathEditor editor = new LoggingEditor(base, LogHolder.getLogger());
        if (this.isDirty()) {
            editor = this.filterMissingPaths(editor, existingPaths);
        }

        DeferredEditor deferred = new DeferredEditor(editor, false);
        SvnPropertyOptions propertySource = new SvnPropertyOptions(sendDiffs, useChecksums, useSvnProps, true, sendDeltaBases);

        deferred.setPropertySource(propertySource);
        deferred.setExistenceChecker(this.sessionFactory.getRemoteConfig().getExistenceChecker());
        PathEditor result = deferred;
        if (this.excludedPaths != null) {
            result = this.excludePaths(result, this.excludedPaths);
        }

        return result;
    }

    // Ancestors of the relative path that don't exist yet are reported as added.
    private PathEditor filterMissingPaths(PathEditor target, Set existingPaths) {
        // Every path sent through this editor is placed under the relative path of the root.
        PrefixedEditor prefixed = new PrefixedEditor(target, this.getRelativePath());
        if (existingPaths != null) {
            Iterator iterator = PathUtil.splitSegments(this.getRelativePath(), 1, true).iterator();

            while(iterator.hasNext()) {
                String ancestor = (String)iterator.next();
                if (!existingPaths.contains(ancestor)) {
                    // 'A' reports the missing ancestor as added, so the commit creates it before
                    // its contents.
                    prefixed.addHandler(new ChangedPath(ancestor, -1L, null, -1L, 'A', false));
                }
            }
        }

        return prefixed;
    }

    @NotNull
    private PathEditor excludePaths(@NotNull PathEditor target, @NotNull Set excludedPaths) {
        FilteredEditor filtered = new FilteredEditor(target);
        Iterator iterator = excludedPaths.iterator();

        while(iterator.hasNext()) {
            String path = (String)iterator.next();
            // Each excluded path is reported as a 'D' entry to the filtering editor.
            filtered.closeEntry(new ObservedEntry(this, path, -1L, 'D', false));
        }

        return filtered;
    }

    /**
     * Walks the source and target trees with rename information and sends the differences. It then
     * either aborts an empty commit or closes all directories and the edit.
     */
    @SneakyThrows
    private SVNCommitInfo commitDelta(
        ObjectKey sourceTree,
        ObjectKey targetTree,
        OperationProgressListener progress,
        String basePath,
        String overridePath,
        PathEditor editor,
        boolean editEventWasFired
    ) throws SVNException, IOException {
        try {
            TreeCursor sourceCursor = this.wrapTree(sourceTree);
            TreeCursor targetCursor = this.wrapTree(targetTree);
            RenameCollector diff = this.diffNodes(sourceCursor, targetCursor);
            HashMap oldPathSnapshot = diff.getOldPathsByNewPath();
            HashMap oldIdSnapshot = diff.getOldIdsByNewPath();
            SortedSet expectedExisting = diff.getAddedPaths();
            // A copy taken before matchRenames extends oldIdSnapshot, so later renames don't count
            // as deletions here.
            Set pathsToBeDeleted = new HashSet(oldIdSnapshot.keySet());

            // Directory rename matching needs both the up-to-date check, which enables file rename
            // detection, and property merging.
            if (this.checkUpToDate && this.mergeProps) {
                this.matchRenames(oldPathSnapshot, oldIdSnapshot, sourceTree, targetTree);
            }

            TreeWalker walker = new RenameAwareTreeWalk(oldPathSnapshot);
            // The cursors were consumed by diffNodes and must be rewound before the second walk.
            walker.reset();
            sourceCursor.rewind();
            targetCursor.rewind();
            // When replacing, existence is checked under the override path rather than the base
            // path.
            EditorFactory editorFactory = this.buildParentFilter( (overridePath == null) ? basePath : overridePath, expectedExisting);
            sourceCursor = this.wrapWithFilters(sourceCursor, editorFactory);
            targetCursor = this.wrapWithFilters(targetCursor, editorFactory);
            walker.addTree(sourceCursor);
            walker.addTree(targetCursor);

            ArrayList removedPaths = new ArrayList();
            ArrayList chmodPaths = new ArrayList();
            ArrayList executablePaths = new ArrayList();
            this.collectTreeDiff(sourceTree, targetTree, removedPaths, chmodPaths, executablePaths);
            walker.setFilter(this.buildPathFilter(removedPaths, chmodPaths, executablePaths));
            walker.setRecursive(true);

            EditFlag editFlag = EditFlag.create();
            // Drops rename entries touching paths flagged under the effective branch binding
            // before the callback sees them.
            this.pruneMap(oldPathSnapshot, editFlag, pathsToBeDeleted, this.replacePath != null ? this.replacePath : this.targetPath);
            RevisionDeltaEditor callback = new RevisionDeltaEditor(this.repository, editor, basePath, overridePath, this.baseRevision, this.revisionOverride, oldPathSnapshot, editFlag, this.replacePath != null ? this.replacePath : this.targetPath, this.propertyCollector, chmodPaths, removedPaths, executablePaths, sourceCursor, targetCursor, progress);
            walker.setVisitor(callback);
            walker.walk();
            boolean hasChanges = editEventWasFired || callback.isChanged();

            try {
                progress.checkCanceled();
            } catch (CancelException e) {
                editor.abortEdit();
                throw e;
            }

            // Returns null without setting commitInfo, so getNewRevision reports -1.
            if (!hasChanges && this.skipEmptyCommit) {
                editor.abortEdit();
                return null;
            } else {
                String targetDir;
                if (!this.ignoreLocks) {
                    targetDir = basePath;

                    while(targetDir.length() > 0) {
                        editor.closeDir();
                        targetDir = PathUtil.parentOf(targetDir);
                    }
                }

                // Closes the root opened in sendTree.
                editor.closeDir();
                SVNCommitInfo commitInfo = editor.closeEdit();
                this.setCommitInfo(commitInfo);
                LogHolder.getLogger().info("Committed revision " + this.getNewRevision());
                progress.onEntry(this.getNewRevision(), "", true, LogMessage.revisionCommitted, -1L);
                return commitInfo;
            }
        } catch (IOException e) {
            this.abortQuietly(editor);
            throw VcsException.wrap(e);
        } catch (SVNException e) {
            this.abortQuietly(editor);
            SVNErrorCode code = e.getErrorMessage().getErrorCode();
            if (code == SVNErrorCode.CHECKSUM_MISMATCH) {
                throw new WrappedException(e);
            }

            if (code == SVNErrorCode.FS_NOT_DIRECTORY) {
                throw new FlaggedException(e, false);
            }

            if (code == SVNErrorCode.FS_NOT_FOUND) {
                throw new FlaggedException(e, false);
            }

            if (code == SVNErrorCode.FS_TXN_OUT_OF_DATE) {
                throw new FlaggedException(e, false);
            }

            if (code == SVNErrorCode.FS_CONFLICT) {
                throw new FlaggedException(e, false);
            }

            throw VcsException.wrap(e);
        }
    }

    /**
     * Removes every rename entry whose old path, or mapped new path when present, lies at or under
     * a flagged location.
     */
    private void pruneMap(Map oldPathSnapshot, EditFlag editFlag, Set expectedExisting, SvnBranchBinding targetPath) {
        Iterator entries = oldPathSnapshot.entrySet().iterator();

        while(true) {
            while(true) {
                while(entries.hasNext()) {
                    Map.Entry entry = (Map.Entry)entries.next();
                    String oldPath = (String)entry.getKey();
                    String mappedPath = (String)entry.getValue();
                    boolean isAdded = expectedExisting.contains(oldPath);
                    if (this.isPruned(editFlag, targetPath, oldPath, isAdded)) {
                        entries.remove();
                    } else if (mappedPath != null && this.isPruned(editFlag, targetPath, mappedPath, isAdded)) {
                        entries.remove();
                    }
                }

                return;
            }
        }
    }

    /**
     * A path is pruned when any ancestor matches non-recursively, or the path itself matches with
     * the given recursive flag.
     */
    private boolean isPruned(EditFlag editFlag, SvnBranchBinding branchBinding, String pathInRepo, boolean recursive) {
        Iterator iterator = PathUtil.splitSegments(pathInRepo, 1, false).iterator();

        String ancestor;
        do {
            if (!iterator.hasNext()) {
                if (editFlag.matches(branchBinding, pathInRepo, recursive)) {
                    return true;
                }

                return false;
            }

            ancestor = (String)iterator.next();
        } while(!editFlag.matches(branchBinding, ancestor, false));

        return true;
    }

    private void collectTreeDiff(
        ObjectKey sourceTree,
        ObjectKey targetTree,
        List removedPaths,
        List chmodPaths,
        List executablePaths
    ) throws VcsException, IOException, SVNException {
        TreeWalker walker = new TreeWalker();

        walker.addTree(this.wrapTree(sourceTree));
        walker.addTree(this.wrapTree(targetTree));
        walker.setFilter(TreeFilter.ANY);
        walker.setVisitor(new IgnoreFileCollector(this, chmodPaths, removedPaths, executablePaths));
        walker.walk();
    }

    /**
     * Chmod and removed paths form the tree filters; executable paths form the path filters.
     */
    private TreeFilter buildPathFilter(
        List removedPaths,
        List chmodPaths,
        List executablePaths
    ) {
        List treeFilters = new ArrayList();
        treeFilters.addAll(chmodPaths);
        treeFilters.addAll(removedPaths);
        List pathFilters = new ArrayList();
        pathFilters.addAll(executablePaths);
        return new PathListFilter(treeFilters, pathFilters);
    }

    // Finds the added directories that already exist in the repository, skipping those below an already found one.
    private EditorFactory buildParentFilter(String basePath, SortedSet expectedExisting) {
        // An uncached session, closed in the finally block even when a check fails.
        SVNRepository repository = this.sessionFactory.getRepositoryWithoutCache();

        Set existingDirs;
        try {
            if (this.targetPath == null) {
                existingDirs = Collections.emptySet();
            } else {
                // The sorted added paths are checked in reverse order.
                List paths = new ArrayList(expectedExisting);
                Collections.reverse(paths);
                existingDirs = new HashSet();
                Iterator pathIterator = paths.iterator();

                while(pathIterator.hasNext()) {
                    String newPath = (String)pathIterator.next();
                    boolean isPrefix = false;
                    Iterator dirIterator = existingDirs.iterator();

                    while(dirIterator.hasNext()) {
                        String existingDir = (String)dirIterator.next();
                        // Paths under an already found existing directory are skipped, which saves
                        // a server call each.
                        if (PathUtil.isPrefix(newPath, existingDir, false)) {
                            isPrefix = true;
                            break;
                        }
                    }

                    // Existence is checked at the effective revision under basePath.
                    if (!isPrefix && this.pathExists(repository, PathUtil.join(basePath, newPath), this.getEffectiveRevision())) {
                        existingDirs.add(newPath);
                    }
                }
            }
        } finally {
            repository.closeSession();
        }

        return new FixedSetCallback(this, existingDirs);
    }

    /**
     * A null tree is walked as an empty tree, so a missing side shows every entry as added or
     * deleted.
     */
    private TreeCursor wrapTree(ObjectKey treeKey) {
        return treeKey == null ?
            TreeCursor.EMPTY :
            new TreeNodeCursor(this.repository, treeKey);
    }

    /**
     * Pairs deleted and added directories as renames. Parents of a matched pair are queued and
     * credited with one more matching child.
     */
    private void matchRenames(
        HashMap oldPathSnapshot,
        HashMap oldIdSnapshot,
        ObjectKey sourceTree,
        ObjectKey targetTree
    ) throws VcsException, IOException, SVNException {

        Set treeNames = new HashSet();
        Iterator keyIterator = oldPathSnapshot.keySet().iterator();

        while(keyIterator.hasNext()) {
            String oldPath = (String)keyIterator.next();
            String newPath = (String)oldPathSnapshot.get(oldPath);
            Iterator segmentIterator = PathUtil.splitSegments(oldPath, 1, false).iterator();

            String segment;
            while(segmentIterator.hasNext()) {
                segment = (String)segmentIterator.next();
                treeNames.add(segment);
            }

            segmentIterator = PathUtil.splitSegments(newPath, 1, false).iterator();

            while(segmentIterator.hasNext()) {
                segment = (String)segmentIterator.next();
                treeNames.add(segment);
            }
        }

        Map add = new HashMap();
        Map delete = new HashMap();
        HashMap addIds = new HashMap();
        HashMap excluded = new HashMap();
        HashMap pathCounters = new HashMap();
        TreeWalker renameWalk = new TreeWalker();
        renameWalk.addTree(this.wrapTree(sourceTree));
        renameWalk.addTree(this.wrapTree(targetTree));
        renameWalk.setFilter(TreeFilter.DEFAULT);
        renameWalk.setRecursive(false);
        renameWalk.setVisitor(new PropertyCollector(this, treeNames, add, delete, oldPathSnapshot, addIds, excluded, pathCounters));
        renameWalk.walk();
        SortedPairQueue similarityQueue = new SortedPairQueue(excluded);
        while(!similarityQueue.isEmpty()) {
            SortedPair pair = similarityQueue.poll();
            String oldPath = pair.first;
            String newPath = pair.second;
            // Root paths and identical paths are never treated as renames.
            if (oldPath.length() != 0 && newPath.length() != 0 && !oldPath.equals(newPath)) {
                ObjectKey oldId = (ObjectKey)delete.get(oldPath);
                ObjectKey newId = (ObjectKey)add.get(newPath);
                int pathCount = this.getCount(oldPath, pathCounters);
                LogHolder.checkNotNull(oldId);
                LogHolder.checkNotNull(newId);
                if (this.isRenameCandidate(oldPath, newPath, oldId, newId, pathCount)) {
                    oldPathSnapshot.put(oldPath, newPath);
                    oldIdSnapshot.put(oldPath, oldId);
                    String oldParent = PathUtil.parentOf(oldPath);
                    String newParents = PathUtil.parentOf(newPath);
                    if (oldParent.length() > 0 && newParents.length() > 0) {
                        // Parent pairs are only queued below the root, so matching stops at the
                        // top-level directories.
                        similarityQueue.add(oldParent, newParents);
                        this.incrementCount(oldParent, pathCounters);
                    }
                }
            }
        }
    }

    void incrementCount(String parent, Map pathCounters) {
        int count = this.getCount(parent, pathCounters);
        ++count;
        pathCounters.put(parent, count);
    }

    private boolean isRenameCandidate(
        String oldPath,
        String newPath,
        ObjectKey oldId,
        ObjectKey newId,
        int pathCount
    ) {
        // Both sides must pass, so a pair is rejected when either directory holds mostly unmatched
        // entries.
        boolean isSimilar = this.hasEnoughSimilarity(newId, pathCount, 0.7D) && this.hasEnoughSimilarity(oldId, pathCount, 0.7D);
        return isSimilar;
    }

    /**
     * A tree qualifies when the matched count reaches the threshold share of its entries. With 10
     * entries at 0.7, at least 7 are needed.
     */
    private boolean hasEnoughSimilarity(ObjectKey newId, int pathCount, double threshold) {
        TreeDirectory tree = new TreeDirectory();
        tree.readTree(this.repository, newId, false);
        return pathCount >= tree.size() * threshold;
    }

    /**
     * A missing counter counts as 0.
     */
    final Integer getCount(String oldPath, Map pathCounters) {
        Integer pathCount = (Integer)pathCounters.get(oldPath);
        return pathCount == null ? 0 : pathCount;
    }

    private RenameCollector diffNodes(TreeCursor sourceTree, TreeCursor targetTree) throws VcsException {
        TreeWalker walker = new TreeWalker();
        walker.addTree(sourceTree);
        walker.addTree(targetTree);
        walker.setFilter(TreeFilter.DEFAULT);
        RenameCollector renameCollector = new RenameCollector(this.repository);
        renameCollector.walkRenames(walker);

        // File rename detection runs only when checkUpToDate is set.
        if (this.checkUpToDate) {
            renameCollector.detectRenames();
        }

        return renameCollector;
    }

    private TreeCursor wrapWithFilters(TreeCursor tree, EditorFactory parentFilter) {
        // The handler order sets the order in which attributes and properties are derived.
        // Handlers beyond submodule and special handling are enabled by the config flags.
        AttributesProcessor processor = new AttributesProcessor(this.repository, parentFilter, NodeEditor.NONE, this.targetPath, this.getEffectiveRevision());

        processor.addHandler(new SubmoduleHandler());
        if (GitUtils.supportsExecutable(this.repository)) {
            processor.addHandler(new ExecutablePropertyHandler());
        }

        processor.addHandler(new SpecialHandler(this.repository));
        if (this.useChecksums) {
            processor.addHandler(new IgnoreHandler(this.repository));
        }

        if (this.sendDiffs) {
            processor.addHandler(new ExternalsHandler(this.repository, this.sessionFactory, this.targetPath));
        }

        if (this.useSvnProps) {
            processor.addHandler(new SvnEolAttributes(this.repository, processor.getRootTree()));
        }

        if (this.sendDeltaBases) {
            processor.addHandler(new FilteredPropertyStore(this.repository, processor.getRootTree(), processor.getFileFilters()));
        }

        return new PrefixedTreeCursor(tree, processor, "");
    }

    /**
     * e.g. revisionOverride 42 gives 42; -1 gives baseRevision.
     */
    private long getEffectiveRevision() {
        return this.revisionOverride == -1L ?
            this.baseRevision :
            this.revisionOverride;
    }

    // Aborts the edit so the transaction doesn't stay open; a failing abort is only logged.
    private void abortQuietly(PathEditor editor) {
        try {
            editor.abortEdit();
        } catch (Exception e) {
            LogHolder.getLogger().warn("Unable to abort commit editor", e);
        }
    }

    private boolean isReplacing() {
        return this.replacePath != null;
    }

    private void openOrAddDir(
        Set parentPaths,
        PathEditor editor,
        String pathInRepo,
        long pathRevision,
        OperationProgressListener progress
    ) throws SVNException, IOException {
        // Existing ancestors are opened at the given revision; missing ones are added without a
        // copy source.
        if (parentPaths.contains(pathInRepo)) {
            progress.onEntry(pathRevision, pathInRepo, true, LogMessage.openingDirectory, -1L);
            editor.openDir(pathInRepo, pathRevision);
        } else {
            progress.onEntry(pathRevision, pathInRepo, true, LogMessage.openingFile, -1L);
            editor.addDir(pathInRepo, null, -1L);
        }
    }

    @SneakyThrows
    private boolean pathExists(SVNRepository repository,
                               String pathInRepo,
                               long revision) {
        try {
            return repository.info(pathInRepo, revision) != null;
        } catch (SVNAuthenticationException e) {
            throw new VcsException("Authentication failed for path '" + pathInRepo + "'", e);
        } catch (SVNException e) {
            throw VcsException.wrap(e);
        }
    }

    // Sets svn:author and svn:date after the commit when configured to do so.
    private void setRevisionProps(
        @NotNull SVNRepository repository,
        SVNCommitInfo commitInfo
    ) {
        // Runs only after a real commit; failures to change revision properties are logged and
        // don't fail the operation.
        long revision = this.getNewRevision();
        if (revision != -1L && commitInfo != null) {
            String author = this.getAuthUser();
            // Only when the committed author differs and the author is meant to be set after the
            // transaction.
            if (author != null && !author.equals(commitInfo.getAuthor())
                && this.getAuthMode() == SvnHookPoint.AFTER_TRANSACTION) {
                try {
                    repository.setRevisionPropertyValue(revision,
                            "svn:author",
                            SVNPropertyValue.create(author));
                } catch (SVNException e) {
                    LogHolder.getLogger().info("Unable to set svn:author "
                            + "property for revision " + revision + ", fix/"
                            + "create " + "pre-revprop-change" +
                            " hook to enable revision properties modifica"
                            + "tion");
                }
            }

            Date date = this.getCommitDate();
            // Same rule for the date: skipped when it equals the committed date or is set within
            // the transaction.
            if (date != null && !date.equals(commitInfo.getDate())
                && this.getDateMode() == SvnTransactionPhase.AFTER_TRANSACTION) {
                try {
                    repository.setRevisionPropertyValue(revision,
                            "svn:date",
                            SVNPropertyValue.create(SVNDate.formatDate(date)));
                } catch (SVNException e) {
                    LogHolder.getLogger().info("Unable to set svn:date "
                            + "property for revision " + revision + ", fix/"
                            + "create " + "pre-revprop-change" +
                            " hook to enable revision properties modifica"
                            + "tion");
                }
            }
        }
    }
}
