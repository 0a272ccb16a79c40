package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.SVNDepth;
import org.tmatesoft.svn.core.SVNDirEntry;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNLogEntry;
import org.tmatesoft.svn.core.SVNLogEntryPath;
import org.tmatesoft.svn.core.SVNNodeKind;
import org.tmatesoft.svn.core.internal.wc.SVNCancellableEditor;
import org.tmatesoft.svn.core.io.ISVNEditor;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.util.SVNDebugLog;

public class LayoutFetchTask extends AbstractGitOperation
  {
    private final RepositoryType location;
    private final FetchOptions options;
    private final Remote startUrl;
    private final Tally progress;

    private SvnCommitListener layout;
    private long stopRevision;
    private boolean fetchAll;
    private boolean ignoreExternals;

    private boolean fetchRecursive;
    private boolean ignoreParents;
    private boolean strict;
    private FetchRequest request;
    private long baseRevision;
    private AutoPropertiesList authority;
    private FetchListener listener;
    private FetchFilter filter;
    private ChangeFilter notifier;
    private RefChangeHandler externalsHandler;
    private CommitMapper propertyHandler;
    private Countdown retryPolicy;
    private long headRevision;
    private boolean incremental = true;
    private Boolean keepExternals;
    private boolean updateRefs;

    public LayoutFetchTask(final GitSvnRepository repository, final RepositoryType source, final FetchOptions options)
      {
        super(repository);

        // With no stop limit a fetch runs to the end of the log.
        this.stopRevision = Long.MAX_VALUE;

        this.options = options;
        this.location = source;
        this.startUrl = null;
        this.progress = new Tally();
        this.headRevision = -1;

        this.retryPolicy = Countdown.ZERO;
      }

    @Override
    protected void beforeRun()
      {
        final SvnFetchOptions settings = request.getOptions();

        // The end revision is -1 for head, or positive and not below the start revision.
        LogHolder.check(settings.getTargetRevision() == -1 || settings.getTargetRevision() > 0);

        LogHolder.check(settings.getTargetRevision() == -1 ||
                             settings.getTargetRevision() >= settings.getTargetMinimalRevision());

        LogHolder.checkNotNull(layout);
        LogHolder.checkNotNull(options);
        LogHolder.checkNotNull(authority);
      }

    @Override
    public void doRun(final OperationProgressListener listener)
      {
        readSettings();

        final RemoteRegistry settings = repository.getRemoteRegistry();

        if (startUrl != null)
          {
            final SvnRemote url = repository.openSvnRemote(startUrl);

            fetchFrom(url, listener);
          }
        else
          {
            final Remote config = settings.getExistingRemote(location);

            final SvnRemote remote = repository.openSvnRemote(config);

            fetchFrom(remote, listener);
          }
      }

    @Override
    protected void onInit()
      {
        setRequest(FetchRequest.createDefault());
        setLayout(SvnCommitListener.DEFAULT);
        setAuthority(AutoPropertiesList.DEFAULTS);
        setCredentials(IdentityProvider.DEFAULT);
        setFilter(FetchFilter.DEFAULT);
        setNotifier(ChangeFilter.acceptAll);
        setExternalsHandler(null);
        setPropertyHandler(CommitMapper.EMPTY);
        setRetryPolicy(Countdown.ZERO);
      }

    public void setRequest(final FetchRequest request)
      {
        this.request = request;
      }

    public void setAuthority(final AutoPropertiesList authority)
      {
        this.authority = authority;
      }

    public void setLayout(@NotNull final SvnCommitListener layout)
      {
        this.layout = layout;
      }

    public void setPeg(final RefName peg)
      {
        request.getOptions().setLocalBranchToCheckout(peg);
      }

    public void setSource(final SvnBranchBinding source)
      {
        request.getOptions().setBranchBindingToCheckout(source);
      }

    public void setFollowCopies(final boolean followCopies)
      {
        request.getOptions().setSendCopyFroms(followCopies);
      }

    public void setStartRevision(final long startRevision)
      {
        request.getOptions().setTargetMinimalRevision(startRevision);
      }

    public void setEndRevision(final long endRevision)
      {
        request.getOptions().setTargetRevision(endRevision);
      }

    public void setIncludeUnrelated(final boolean includeUnrelated)
      {
        request.getOptions().setGlueFeature(includeUnrelated);
      }

    public void setIgnoreAncestry(final boolean ignoreAncestry)
      {
        request.getOptions().setSkipUuidCheck(ignoreAncestry);
      }

    public void setIgnoreParent(final boolean ignoreParent)
      {
        request.getOptions().setGitSvnCompatibleParentSearching(ignoreParent);
      }

    public void setStrict(final boolean strict)
      {
        request.getOptions().setCreateEmptyDirectories(strict);
      }

    public void setPaths(final Collection paths)
      {
        request.getOptions().setSubstituteMergeParents(paths);
      }

    public void setLimit(final long limit)
      {
        request.getOptions().setSubstituteRevision(limit);
      }

    public void setListener(final FetchListener listener)
      {
        this.listener = listener;
      }

    public void setCredentials(final IdentityProvider credentials)
      {
        // The request is rebuilt because credentials belong to it; the settings object is kept.
        request = new FetchRequest(request.getOptions(), credentials);
      }

    public void setFilter(final FetchFilter filter)
      {
        this.filter = filter;
      }

    public void setNotifier(final ChangeFilter notifier)
      {
        this.notifier = notifier;
      }

    public void setExternalsHandler(final RefChangeHandler externalsHandler)
      {
        this.externalsHandler = externalsHandler;
      }

    public void setPropertyHandler(final CommitMapper propertyHandler)
      {
        this.propertyHandler = propertyHandler;
      }

    public void setRetryPolicy(final Countdown retryPolicy)
      {
        this.retryPolicy = retryPolicy;
      }

    /**
     * Whether externals are processed, in place of the repository's setting.
     */
    public void setKeepExternals(final boolean keepExternals)
      {
        this.keepExternals = Boolean.valueOf(keepExternals);
      }

    /**
     * With false a start revision past what was fetched does not make the fetch incremental.
     */
    public void setIncremental(final boolean incremental)
      {
        this.incremental = incremental;
      }

    /**
     * With true the branches' and tags' fetched revision is set to the end revision, as for a
     * standalone location, rather than only raised to it.
     */
    public void setUpdateRefs(final boolean updateRefs)
      {
        this.updateRefs = updateRefs;
      }

    public void setStopRevision(final long stopRevision)
      {
        this.stopRevision = stopRevision;
      }

    private void readSettings()
      {
        final RevisionIndexConfig settings = repository.getNorteRexConfig();

        settings.load();

        fetchAll = settings.isProcessIgnores();
        // A caller's own externals setting wins over the repository's.
        ignoreExternals = (keepExternals != null) ? keepExternals.booleanValue() : settings.isProcessExternals();
        fetchRecursive = settings.isProcessEols();
        ignoreParents = settings.isProcessTags();
        strict = settings.isProcessOtherProperties();

        baseRevision = settings.getMinimalRevision(location);
      }

    @SneakyThrows
    private void fetchFrom(final SvnRemote remote, final OperationProgressListener listener)
      {
        final SvnFetchOptions settings = request.getOptions();

        LogHolder.getLogger().info("Fetching " + remote.getRemoteConfig().getUrl() + " up to revision=" +
                                       ((settings.getTargetRevision() == -1) ? "HEAD" : settings.getTargetRevision()));

        final long remoteRevision = resolveStartRevision(remote);

        // An end of -1 means head; an end above the head revision is an error.
        if (settings.getTargetRevision() == -1)
          {
            fetchUpTo(remoteRevision, listener, remote);
          }
        else if (settings.getTargetRevision() <= remoteRevision)
          {
            fetchUpTo(settings.getTargetRevision(), listener, remote);
          }
        else
          {
            throw new VcsException("Revision r" + settings.getTargetRevision() + " is not present at " + remote.getRootUrl());
          }
      }

    private long resolveStartRevision(final SvnRemote remote)
      {
        // The head revision is asked for once and cached for later calls.
        if (headRevision == -1)
          {
            headRevision = remote.getLatestRemoteRevision();
          }

        return headRevision;
      }

    private void fetchUpTo
      (final long endRevision,
       final OperationProgressListener listener,
       final SvnRemote remote)
      {
        final SvnFetchOptions settings = request.getOptions();
        final long lastFetchedRevision = remote.getLastFetchedRevision();

        // An unset last revision of -1 counts as 0.
        long lastFetchedRevision2 = (lastFetchedRevision == -1) ? 0 : lastFetchedRevision;

        if (isStandalone())
          {
            settings.setTargetRevision(endRevision);
          }
        else
          {
            initBaseRevision(remote);
          }

        final long lastFetchedRevision1;

        if (settings.getTargetMinimalRevision() == -1)
          {
            lastFetchedRevision1 = 0;
          }
        else
          {
            // Setting a start revision makes fetching continue from the revision before it, and
            // that start is saved as the location's minimal revision.
            lastFetchedRevision1 = settings.getTargetMinimalRevision() - 1;

            final RevisionIndexConfig config = new RevisionIndexConfig(repository.getRepositoryRoot().getRevisionIndexFile(), repository);

            config.load();
            config.setMinimalRevision(remote.getSvnSource(), settings.getTargetMinimalRevision());
            config.save();
          }

        lastFetchedRevision2 = Math.max(lastFetchedRevision2, lastFetchedRevision1);

        // Nothing is fetched if the remote is already at the end revision, except for standalone
        // locations, which always fetch.
        if (lastFetchedRevision2 < endRevision || isStandalone())
          {
            // The fetch is incremental when a start revision moves the beginning past what was
            // already fetched, unless incremental fetching was turned off.
            final boolean isIncremental = incremental &&
                    lastFetchedRevision2 > ((lastFetchedRevision == -1) ? 0 : lastFetchedRevision);

            fetchWithRetry(lastFetchedRevision2, endRevision, listener, remote, isIncremental);
          }
      }

    private void initBaseRevision(final SvnRemote remote)
      {
        final SvnFetchOptions settings = request.getOptions();

        // An existing base revision is kept; otherwise the oldest fetched revision is used, then
        // the start revision, and the result is saved.
        if (baseRevision != -1)
          {
            return;
          }

        baseRevision = remote.getOldestFetchedRevision();

        if (baseRevision == -1)
          {
            baseRevision = settings.getTargetMinimalRevision();
          }

        final RevisionIndexConfig config = new RevisionIndexConfig(repository.getRepositoryRoot().getRevisionIndexFile(), repository);

        config.load();
        config.setMinimalRevision(remote.getSvnSource(), baseRevision);
        config.save();
      }

    @SneakyThrows
    private void fetchWithRetry
      (final long lastRevision,
       final long currentRevision,
       final OperationProgressListener listener,
       final SvnRemote remote,
       final boolean merge)
      {
        final Countdown countdown = (retryPolicy == null) ? Countdown.ZERO : retryPolicy;

        NetworkException error = null;

        // A batch that loaded data resets the retry count, so only failures in a row with no
        // progress use up retries. With no retries left the last network error is rethrown.
        while (countdown.hasRetries())
          {
            // The flag is an array so the listener can set it during the batch.
            final boolean[] batchLoaded = new boolean[] {false};

            try
              {
                error = null;

                fetchBatch(lastRevision, currentRevision,
                           (new RetryListener(this, batchLoaded, listener)), remote, merge);

                break;
              }
            catch (NetworkException _error)
              {
                error = _error;
              }

            if (batchLoaded[0])
              {
                countdown.reset();
              }
            else
              {
                countdown.decrement();
              }

            if (countdown.hasRetries())
              {
                LogHolder.getLogger().warn("Temporary network problems, retrying", error);
              }
          }

        if (error != null)
          {
            throw error;
          }
      }

    @SneakyThrows
    private void fetchBatch
      (final long startRevision,
       final long endRevision,
       final OperationProgressListener callback,
       final SvnRemote remote,
       final boolean merge)
            throws VcsException
      {
        LogHolder.check(endRevision >= 0);
        LogHolder.check(startRevision >= 0);

        // Revision 0 or an unset value of -1 both count as a first fetch.
        final boolean firstFetch = remote.getLastFetchedRevision() < 1;

        final SvnFetchOptions settings = request.getOptions();

        if (!settings.isSkipUuidCheck())
          {
            remote.verifyUuid();
          }

        GitUtils.checkSvnUuid(remote);

        final Remote config = remote.getRemoteConfig();
        final BranchLayout layout = config.getLayout();

        final EditorFactory nullEditorFactory = EditorFactory.NONE;

        final CompositeEditor composite = new CompositeEditor(config.getLayout(), callback, progress);

        try
          {
            final String relRootPath = remote.getRelativePath(remote.resolveRootUrl());
            final SvnEditor svnEditor;

            ChangeSetEditor changeSetEditor = null;
            ReportingEditor importer = null;

            if (settings.isGlueFeature())
              {
                svnEditor = changeSetEditor =
                        new ChangeSetEditor(repository, remote, settings.isGitSvnCompatibleParentSearching(),
                                            fetchAll, ignoreExternals,
                                            fetchRecursive, strict,
                                            ignoreParents, nullEditorFactory, relRootPath, progress);
              }
            else
              {
                svnEditor = new CopyEditor
                        (repository, remote, fetchAll, ignoreExternals,
                         fetchRecursive, strict, nullEditorFactory);

                importer = new FetchEditor
                        (svnEditor, repository, remote,
                         settings.isGitSvnCompatibleParentSearching(), relRootPath, ignoreParents, progress);
              }

            svnEditor.setCommitInfo(authority);

            if (!settings.isGlueFeature())
              {
                importer.setPendingRevision(settings.getSubstituteRevision());
                importer.setWorkspaceFlag(settings.isUseLastModifiedRevision());
              }

            if (fetchAll)
              {
                composite.isSkipped(EditFlag.FETCH_ALL);
              }

            if (ignoreExternals)
              {
                composite.isSkipped(EditFlag.IGNORE_EXTERNALS);
              }

            if (fetchRecursive || strict)
              {
                composite.isSkipped(EditFlag.RECURSIVE);
              }

            composite.isSkipped(EditFlag.ALWAYS);
            composite.isSkipped(EditFlag.DEFAULT);
            composite.isSkipped(EditFlag.FINISH);

            if (strict)
              {
                composite.isSkipped(EditFlag.STRICT);
              }

            final CommitEditor commitBuilder = new CommitEditor
                    (svnEditor, repository, remote,
                     fetchAll, ignoreExternals,
                     fetchRecursive, strict);
            final AddHandler addBuilder =
                    new AddHandler
                            (svnEditor, repository, remote,
                             nullEditorFactory, callback, progress,
                             fetchAll, ignoreExternals,
                             fetchRecursive, strict);

            composite.addEditor(commitBuilder);
            composite.insertEditor(addBuilder);

            if (settings.isGlueFeature())
              {
                composite.addEditor(changeSetEditor);
              }
            else
              {
                composite.addEditor(importer);
              }

            if (isStandalone())
              {
                composite.setRootOpened(false);
              }
            else
              {
                // The root is marked opened when a layout spec is bound to the repository root and
                // its Git branch already exists.
                for (final SvnBranchBinding spec : layout.getAllSpecs())
                  {
                    if ("".equals(spec.getSvnPath()) &&
                            (repository.findBranchRef(spec.bindSvnPath("").getGitReference()) != null))
                      {
                        composite.setRootOpened(true);
                      }
                  }
              }

            long currentRevision = startRevision;

            final SVNRepository proxy = remote.getRootRepository();
            // The root is probed at the revision after the start, but never past the end revision.
            final long nextRevision = Math.min(currentRevision + 1, endRevision);
            // When the root does not exist at this revision it makes every pass start as a full,
            // fast update.
            final SVNDirEntry rootEntry = proxy.info("", nextRevision);

            final boolean exists = (rootEntry != null);
            // A first fetch, an incremental fetch or a standalone location all force the first
            // chunk.
            boolean forced = firstFetch || merge || isStandalone();
            boolean fast = !exists || forced;
            // With the head-revision setting on a forced pass, the log starts at the root's last
            // changed revision rather than the next revision.
            final long processedRevision = ((rootEntry != null) && settings.usesHeadRevision() && forced)
                                                   ? rootEntry.getRevision() : nextRevision;

            final MergedRevisionFetcher source = remote.createFetcher
                    (processedRevision, endRevision, baseRevision,
                     resolveStartRevision(remote), request.getTarget());
            final PushbackEntryIterator logs = source.open();

            LongRange remaining = null;

            while (true)
              {
                callback.onDone();

                final FetchChunk chunk;

                if (settings.isGlueFeature()) // glued
                  {
                    chunk = collectGluedLogs(logs, changeSetEditor, layout, forced, remaining);
                  }
                else
                  {
                    chunk = collectSingleLog(logs, importer, layout, forced, remaining);
                  }

                if (chunk == null)
                  {
                    break;
                  }

                remaining = chunk.range;

                // On the first pass, or when the root does not exist yet, the update starts from
                // the chunk's end revision as a full checkout; later passes start from the
                // revision the previous chunk stopped at.
                final long iterStartRevision = fast ? chunk.endRevision : currentRevision;
                final LongRange currentRange =
                        new LongRange
                                (iterStartRevision, RangeBound.EXCLUDING,
                                 endRevision, RangeBound.INCLUDING, Long.MAX_VALUE);

                // If the still-unresolved range from pending copies falls inside this update
                // window, the chunk cannot be collapsed, because the copy sources are not yet
                // known.
                if ((remaining != null) && currentRange.overlaps(remaining))
                  {
                    chunk.collapsed = false;
                  }

                // Collapsing is allowed only for an incremental, unforced pass with the collapse
                // setting on, and only when no chunk entry copies from outside the layout.
                chunk.collapsed = chunk.collapsed && settings.isOptimizeMinimalRevisionFetch() && !fast && !forced;

                if (listener != null)
                  {
                    final RevisionIndexConfig settings1 = repository.getNorteRexConfig();
                    long minRevision = settings1.getMinimalRevision(location);

                    if (minRevision == -1)
                      {
                        minRevision = 0;
                      }

                    listener.onRange(minRevision, iterStartRevision, endRevision);
                  }

                applyChunk(chunk, remote, layout, composite, iterStartRevision, fast, relRootPath, callback);

                finishGlue(changeSetEditor);

                // Only the first chunk is forced or fast; every later chunk is applied on top of
                // the previous one.
                forced = false;
                fast = false;

                currentRevision = chunk.endRevision;

                storeRevision(remote, chunk.endRevision);

                // The pending range is trimmed to revisions after this chunk. Range 10..20 with a
                // chunk ending at 15 becomes 16..20; once its high end is at or below the chunk
                // end it is cleared.
                if (remaining != null)
                  {
                    if (remaining.getHigh() <= chunk.endRevision)
                      {
                        remaining = null;
                      }
                    else
                      {
                        remaining = new LongRange
                                (Math.max(remaining.getLow(), chunk.endRevision + 1),
                                 RangeBound.INCLUDING, remaining.getHigh(),
                                 RangeBound.INCLUDING, Long.MAX_VALUE);
                      }
                  }

                // Progress counts revisions done against revisions in the window, clamped at zero.
                // A start of 100, chunk end of 110 and end of 150 reports 11 of 51.
                callback.onRange(Math.max(0, chunk.endRevision - iterStartRevision + 1),
                                 Math.max(0, endRevision - iterStartRevision + 1));

                // Stops early once the processed count passes the stop revision, which by default
                // is Long.MAX_VALUE and so never reached. This return skips the checkout and the
                // final revision store below.
                if (progress.getCount() > stopRevision)
                  {
                    return;
                  }
              }
          }
        catch (SVNException e)
          {
            throw VcsException.wrap(e);
          }
        finally
          {
            if (nullEditorFactory != null)
              {
                nullEditorFactory.end();
              }

            if (composite != null)
              {
                composite.complete();
              }
          }

        SvnBranchBinding source = settings.getBranchBindingToCheckout();

        if (source == null)
          {
            source = layout.getTrunkSpec();
          }

        final RefName peg = settings.getLocalBranchToCheckout();

        // The working tree is checked out and set to track only after the very first fetch, when
        // there is a source spec and a peg, and only in a non-bare repository.
        if (firstFetch && (source != null) && (peg != null) && !repository.isBare())
          {
            checkoutAndTrack(repository, location, endRevision, peg, source, settings.isCreateEmptyDirectories(), options);
          }

        // Records the end revision even when the last chunk stopped below it, so the next fetch
        // starts after this window.
        storeRevision(remote, endRevision);
      }

    protected void storeRevision(final SvnRemote remote, final long endRevision)
      {
        if (isStandalone() || updateRefs)
          {
            remote.storeLastFetchedRevision(endRevision);
          }
        else
          {
            remote.ensureFetchedUpTo(endRevision);
          }
      }

    private boolean isStandalone()
      {
        return repository.isStandalone(location);
      }

    private void finishGlue(final ChangeSetEditor changeSetEditor)
      {
        if (request.getOptions().isGlueFeature())
          {
            changeSetEditor.reset();
          }
      }

    private void applyChunk(final FetchChunk chunk, final SvnRemote remote, final BranchLayout layout,
                            final PathEditor editor, final long iterStartRevision, final boolean fast,
                            final String relRootPath, final OperationProgressListener callback)
            throws VcsException, SVNException
      {
        try
          {
            // Wildcard fallback applies only when gluing is on, the base revision is above 1, the
            // pass is fast, the location is not standalone and the layout has more than one spec
            // or a wildcard.
            if (request.getOptions().isGlueFeature() && (baseRevision > 1) && fast && !isStandalone() && hasMultipleEntries(layout))
              {
                if (!tryGlueFallback
                        (remote, layout, editor, chunk.collapsed, chunk.changes, chunk.endRevision, iterStartRevision, fast, relRootPath, callback))
                  {
                    updateGlued
                            (remote, layout, editor, chunk.collapsed, chunk.changes, chunk.endRevision, iterStartRevision, fast, relRootPath, callback);
                  }

                return;
              }

            updateGlued
                    (remote, layout, editor, chunk.collapsed, chunk.changes, chunk.endRevision, iterStartRevision, fast, relRootPath, callback);
          }
        catch (VcsException e)
          {
            // The chunk is aborted before the error is rethrown, so no half-applied chunk is left.
            chunk.abort();

            throw e;
          }
        catch (SVNException e)
          {
            chunk.abort();

            throw e;
          }
      }

    private FetchChunk collectGluedLogs
      (final PushbackEntryIterator logs, final ChangeSetEditor changeSetEditor,
       final BranchLayout layout, final boolean forced, LongRange remaining)
      {
        // process log entries until a good place for pause is found

        boolean nonEmpty = false;
        boolean collapsed = true;

        final PathChangeSet merged = new PathChangeSet();
        final List proceeded = new ArrayList();

        while (logs.hasNext())
          {
            final CommitInfo info = (CommitInfo) logs.next();

            LogHolder.getLogger().debug("Processing log entry for r" + info.getRevision());

            if (info.isPending())
              {
                LogHolder.getLogger().debug("The log entry has unresolvable copy source");

                // Pending revisions are gathered into one covering range. Pending r5 then r9 give
                // 5..9.
                if (remaining == null)
                  {
                    remaining = new LongRange(info.getRevision(), RangeBound.INCLUDING,
                                              info.getRevision(), RangeBound.INCLUDING, Long.MAX_VALUE);
                  }
                else if (!remaining.contains(info.getRevision()))
                  {
                    remaining = new LongRange
                            (Math.min(remaining.getLow(), info.getRevision()),
                             RangeBound.INCLUDING, Math.max(remaining.getHigh(), info.getRevision()),
                             RangeBound.INCLUDING, Long.MAX_VALUE);
                  }
              }

            if (!touchesLayout(info, layout))
              {
                LogHolder.getLogger().debug
                        ("The log entry doesn't for have changes within layout \"" + layout + "\"");

                continue;
              }

            LogHolder.getLogger().debug
                    ("The log entry has changes within layout \"" + layout + "\"");

            nonEmpty = true;

            boolean good;

            if (forced)
              {
                LogHolder.getLogger().debug("\"First\" fetch");

                // On a forced fetch only one entry is glued, because the editor must still be
                // empty to accept one.
                good = (changeSetEditor.getRevisions().length == 0);
              }
            else
              {
                LogHolder.getLogger().debug("\"Normal\" fetch");

                good = true;
              }

            if (good)
              {
                LogHolder.getLogger().debug("Checking that the log entry doesn't change any branch");
                // Once a chunk has content, an entry touching a path that maps to a branch ends
                // the chunk, so branch changes never merge with others.
                good = isIndependent(merged, info, layout);
              }

            if (good)
              {
                LogHolder.getLogger().debug("Checking that the log entry change is distinguishable");
                good = merged.merge(info);
              }

            // A rejected entry is pushed back onto the log so that the next chunk starts with it;
            // nothing taken so far is lost.
            if (!good)
              {
                LogHolder.getLogger().debug("The log entry is not good, postpone it");
                logs.push(info);

                break;
              }

            LogHolder.getLogger().debug("The log entry is good, take it");

            changeSetEditor.addLogEntry(info);

            proceeded.add(info);

            collapsed = collapsed && !hasRelevantCopies(info, layout);

            changeSetEditor.setDryRun(forced);
            changeSetEditor.setNotifier(externalsHandler);
            changeSetEditor.setListener(filter);
            changeSetEditor.setHandler(notifier);
            changeSetEditor.setReporter(propertyHandler);
          }

        // Returns null only when no log entry touched the layout, which tells the caller the log
        // is used up.
        if (!nonEmpty)
          {
            return null;
          }

        final long[] revisions = changeSetEditor.getRevisions();

        final StringBuilder sb = new StringBuilder("Glued " + revisions.length + " revisions: ");

        for (int i = 0; i < revisions.length; i++)
          {
            sb.append(revisions[i]);

            if (i != (revisions.length - 1))
              {
                sb.append(',').append(' ');
              }
          }

        LogHolder.getLogger().warn(sb.toString());

        changeSetEditor.setFilter(this.layout);

        return new FetchChunk
                (this, collapsed, merged.getMaxRevision(), merged, proceeded, remaining);
      }

    private boolean touchesLayout(final CommitInfo info, final BranchLayout layout)
      {
        // True as soon as a changed path falls inside a branch, or lies on a path that contains a
        // spec's path.
        for (String path : (Set<String>) info.getTree().getPaths())
          {
            LogHolder.getLogger().debug("Checking path \"" + path + "\" for changes within layout");

            if (layout.findBranchInAll(path) != null)
              {
                LogHolder.getLogger().debug("It is inside the layout");

                return true;
              }

            LogHolder.getLogger().debug("It is not inside the layout");

            // if nothing has changed in files or directories visible by a layout, skip the commit

            for (final SvnBranchBinding spec : layout.getAllSpecs())
              {
                LogHolder.getLogger().debug
                        ("Checking path \"" + path + "\" for changes related to " + spec);

                if (PathUtil.isSubPath(spec.getSvnPath(), path, true))
                  {
                    LogHolder.getLogger().debug("The changes are related");

                    return true;
                  }

                LogHolder.getLogger().debug("The changes are unrelated");
              }
          }

        return false;
      }

    private FetchChunk collectSingleLog
      (final PushbackEntryIterator logs, final ReportingEditor editor,
       final BranchLayout layout, final boolean forced, final LongRange remaining)
      {
        if (!logs.hasNext())
          {
            return null;
          }

        final CommitInfo info = (CommitInfo) logs.next();

        editor.setRevisionInfo(info);
        editor.setWorkspaceFlag(forced);
        editor.setMapper(filter);
        editor.setCommitPolicy(notifier);
        editor.setListener(this.layout);
        editor.setNextEditor(externalsHandler);
        editor.setMergeSource(propertyHandler);

        return new FetchChunk
                (this, !hasRelevantCopies(info, layout), info.getRevision(), info.getTree(),
                 Collections.singletonList(info), remaining);
      }

    private boolean isIndependent
      (final PathChangeSet changes, final CommitInfo info, final BranchLayout layout)
      {
        // An empty change set accepts any entry, so the first entry always starts a chunk.
        if (changes.isEmpty())
          {
            return true;
          }

        for (String path : (Set<String>) info.getTree().getPaths())
          {
            if (layout.findBranchByRemote(path) != null)
              {
                return false;
              }
          }

        return true;
      }

    @SneakyThrows
    static void checkoutAndTrack
      (@NotNull final GitSvnRepository repository,
       @NotNull final RepositoryType source,
       final long startRevision,
       @NotNull final RefName target,
       @NotNull final SvnBranchBinding getSource,
       final boolean strict,
       @NotNull final FetchOptions options)
      {
        LogHolder.getLogger().info
                ("Checking out " + getSource.getGitReference() + " as " + target + " to the working tree");

        final CommitName commitName = repository.getRefCommit(getSource.getGitReference());

        WorkingCopy.checkout(repository, target, commitName, true);
        WorkingCopy.prepareBranch(repository, target);

        LogHolder.getLogger().info("Setting  " + target + " to track " + getSource.getGitReference());

        repository.setTracking(target, source, getSource);

        try
          {
            options.apply(repository, GitTarget.CURRENT, true);
          }
        catch (IOException e)
          {
            throw VcsException.wrap(e);
          }

        if (strict)
          {
            final CheckoutTask task = new CheckoutTask(repository);

            task.setSource(getSource);
            task.setStartRevision(startRevision);
            task.run(OperationProgressListener.NONE);
          }
      }

    private void updateGlued
      (final SvnRemote remote, final BranchLayout layout,
       final PathEditor editor, final boolean collapsed, final PathChangeSet changes,
       final long endRevision, final long iterStartRevision, final boolean fast,
       @NotNull final String relRootPath,
       final OperationProgressListener callback)
            throws SVNException, VcsException
      {
        ReportBaton reporter = new ReportBaton();

        // A fast pass reports the root at the end revision as empty, which asks for the full tree;
        // otherwise it reports from the start revision.
        reporter.setPath("", fast ? endRevision : iterStartRevision,
                         fast, SVNDepth.INFINITY);

        final Set switchActions = new HashSet();
        final Set replaceActions = new HashSet();

        if (!fast)
          {
            reporter = buildUpdateDepths
                    (remote, layout, reporter, switchActions,
                     replaceActions, endRevision, iterStartRevision, changes);
          }


        // When the remote lies under a sub-path of the repository, the editor's paths are prefixed
        // with that path.
        final PathEditor wrapper =
                relRootPath.length() == 0 ? editor : (new UrlPrefixEditor(editor, relRootPath));

        runUpdate(remote, wrapper, collapsed, replaceActions, endRevision, reporter, callback);

        // Switches run after the main update, because the switched paths were excluded from it.
        for (final ChangedPath action : (Set<ChangedPath>) switchActions)
          {
            switchTo(remote, editor, reporter, endRevision, action.getPath(), action.getCopyFromPath(),
                     action.getCopyFromRevision(), callback);
          }
      }

    private boolean tryGlueFallback
      (final SvnRemote remote, final BranchLayout layout,
       final PathEditor layoutEditor, final boolean collapsed, final PathChangeSet changes,
       final long endRevision, final long iterStartRevision, final boolean fast,
       @NotNull final String relRootPath,
       final OperationProgressListener callback)
            throws SVNException, VcsException
      {
        final List wildcardRoots = findDirectoryPaths(remote, layout, endRevision);

        // Null or an empty list of roots means fallback cannot run; returning false sends the
        // caller to the glued update.
        if ((wildcardRoots == null) || (wildcardRoots.size() == 0))
          {
            return false;
          }

        final String first = (String) wildcardRoots.get(0);

        // The first root is fetched by itself: its parent directories are reported at the end
        // revision and the root as deleted, so it arrives whole.
        updateSingle
                (remote, layoutEditor, collapsed,
                 endRevision, callback, first);

        final Map copyPaths = new HashMap();
        final Map copyRevisions = new HashMap();

        collectCopySources(remote, wildcardRoots, endRevision, copyPaths, copyRevisions);

        final Set processed = new HashSet();

        processed.add(first);

        final ReportBaton reporter = new ReportBaton();

        // One switch per remaining root, so the loop runs at most size-1 times; a null pair means
        // no unprocessed root is left and ends it.
        for (int i = 1; i < wildcardRoots.size(); i++)
          {
            final PathPair pair =
                    pickPair(first, wildcardRoots, processed,
                             copyPaths, copyRevisions);

            if (pair == null)
              {
                break;
              }

            switchTo(remote, layoutEditor, reporter, endRevision,
                     pair.first, pair.second, endRevision, callback);

            processed.add(pair.first);
          }

        // Every root in the list must end up processed, the first one by a plain update and each
        // later one by a switch; if pairing stopped early the counts differ and this check fails.
        LogHolder.checkEquals(processed.size(), wildcardRoots.size());

        return true;
      }

    private PathPair findNextPair
      (final List wildcardRoots,
       final Set processed,
       final Map copyPaths,
       final Map copyRevisions,
       final boolean strict,
       final boolean optimal)
      {
        PathPair result = null;

        String srcRoot = null;
        String srcOldRoot = null;

        long minWeight = Long.MAX_VALUE;

        for (final String root : (List<String>) wildcardRoots)
          {
            if (processed.contains(root))
              {
                continue;
              }

            final String oldRoot = (String) copyPaths.get(root);
            final Long oldRevision = (Long) copyRevisions.get(root);

            if ((oldRoot == null) || (oldRevision == null))
              {
                continue;
              }

            final Set<Map.Entry> entries = copyRevisions.entrySet();

            for (final Map.Entry entry : entries)
              {
                final String suffix = (String) entry.getKey();
                final Long weight = (Long) entry.getValue();

                if (strict)
                  {
                    final String commonRoot = (String) copyPaths.get(suffix);

                    if ((commonRoot == null) || !commonRoot.equals(oldRoot))
                      {
                        continue;
                      }
                  }

                // Only roots already fetched can serve as the switch base, since the switch reads
                // from that path's content.
                if (!processed.contains(suffix))
                  {
                    continue;
                  }

                // The weight is the distance between this root's copy revision and a processed
                // candidate's copy revision, so a smaller value means a closer base. With copy
                // revisions 120 and 100 the weight is 20. Both are cut to int before subtracting.
                final long currentWeight =
                        (weight == null) ? Long.MAX_VALUE : Math.abs(oldRevision.intValue() - weight.intValue());

                if (optimal && (currentWeight >= minWeight))
                  {
                    continue;
                  }

                srcRoot = root;
                srcOldRoot = suffix;

                minWeight = currentWeight;
              }

            // In non-optimal mode the first root whose own copy source is already processed is
            // returned at once, without comparing weights.
            if (!optimal)
              {
                if (processed.contains(oldRoot))
                  {
                    return new PathPair(root, oldRoot);
                  }
              }
          }

        if (srcRoot != null)
          {
            result = new PathPair(srcRoot, srcOldRoot);
          }

        return result;
      }

    private PathPair pickPair
      (final String first,
       final List wildcardRoots,
       final Set processed,
       final Map copyPaths,
       final Map copyRevisions)
      {
        // pick path with best available base

        PathPair result;

        // Candidates are tried from strictest to loosest: same copy source and nearest copy
        // revision, then same copy source taking the first match, then any processed source with
        // nearest revision, and finally any unprocessed root switched from the first one.
        result = findNextPair(wildcardRoots, processed, copyPaths, copyRevisions, true, true);

        if (result != null)
          {
            return result;
          }

        result = findNextPair(wildcardRoots, processed, copyPaths, copyRevisions, true, false);

        if (result != null)
          {
            return result;
          }

        result = findNextPair(wildcardRoots, processed, copyPaths, copyRevisions, false, true);

        if (result != null)
          {
            return result;
          }

        // pick any unprocessed path

        for (final String root : (List<String>) wildcardRoots)
          {
            if (processed.contains(root))
              {
                continue;
              }

            return new PathPair(root, first);
          }

        return null;
      }

    private void collectCopySources
      (final SvnRemote remote,
       final List wildcardRoots,
       final long endRevision,
       final Map copyPaths,
       final Map copyRevisions)
            throws SVNException, VcsException
      {
        final String relRootPath = remote.getRelativeRootPath();
        final SVNRepository repository = remote.getRootRepository();

        for (final String path : (List<String>) wildcardRoots)
          {
            final List logs = new ArrayList();

            // The log request is limited to one entry starting at revision 1 and with copy
            // stopping on, so the entry found is the one in which this path was created.
            repository.log
                    (new String[]{path}, 1, endRevision,
                     true, true, 1, new LogCollector(this, logs));

            if (logs.size() == 0)
              {
                continue;
              }

            final SVNLogEntryPath entry =
                    ((SVNLogEntry) logs.get(0)).getChangedPaths().get
                            ("/" + PathUtil.joinPath(relRootPath, path));

            if (entry == null)
              {
                continue;
              }

            final String copyFromPath0 = entry.getCopyPath();

            if (copyFromPath0 == null)
              {
                continue;
              }

            // Log paths start with a slash while the layout paths are relative, so the leading
            // slash is dropped before comparing against the root path.
            final String copyFromPath =
                    copyFromPath0.substring("/".length());

            // Only copy sources under the remote's root are recorded; a root copied from outside
            // has no usable base among the layout roots and is left out of both maps.
            if (PathUtil.isSubPath(copyFromPath, relRootPath, true))
              {
                final String copyFromWildcardPath = PathUtil.relativePath(relRootPath, copyFromPath);

                copyRevisions.put(path, entry.getCopyRevision());
                copyPaths.put(path, copyFromWildcardPath);
              }
          }
      }

    private void updateSingle
      (final SvnRemote remote,
       final PathEditor layoutEditor,
       final boolean collapsed,
       final long endRevision,
       final OperationProgressListener callback,
       final String path)
            throws SVNException, VcsException
      {
        final ReportBaton reporter = new ReportBaton();

        for (final String dir : PathUtil.prefixes(path, 0, false))
          {
            reporter.setPathAt(dir, endRevision);
          }

        reporter.deletePath(path);

        runUpdate(remote, layoutEditor, collapsed, Collections.emptySet(), endRevision, reporter, callback);
      }

    private void runUpdate
      (final SvnRemote remote,
       final PathEditor layoutEditor,
       final boolean collapsed,
       final Set replaceActions,
       final long endRevision,
       final ReportBaton reporter,
       final OperationProgressListener callback)
            throws SVNException, VcsException
      {
        reporter.dumpActions(LogHolder.getLogger());

        final FilteredEditor filteredEditor = new FilteredEditor(layoutEditor);

        for (final ChangedPath action : (Set<ChangedPath>) replaceActions)
          {
            filteredEditor.deferOperation(action);
          }

        final ISVNEditor filteredEditor1 = new ErrorTranslatingEditor(filteredEditor);
        final CancelCheckAdapter cancelCheck = new CancelCheckAdapter(callback);

        final ISVNEditor autoEditor = SVNCancellableEditor.newInstance
                (filteredEditor1, cancelCheck, SVNDebugLog.getDefaultLog());

        remote.getRootRepository().update
                (endRevision, null, SVNDepth.INFINITY, collapsed, reporter, autoEditor);
      }

    private void switchTo
      (final SvnRemote remote,
       final PathEditor layoutEditor,
       final ReportBaton reporter,
       final long endRevision,
       final String replacePath,
       final String copyFromPath,
       final long copyFromRevision,
       final OperationProgressListener callback)
            throws SVNException
      {
        LogHolder.checkNotNull(copyFromPath);

        reporter.clearActions();
        // The reporter is cleared first and set to the copy source revision, so the switch sends
        // only what differs from that base.
        reporter.setPath("", copyFromRevision, false, SVNDepth.INFINITY);

        final FilteredEditor actionFilter = new FilteredEditor(layoutEditor);
        final PrefixedEditor switchPrefix = new PrefixedEditor(actionFilter, replacePath);
        final ISVNEditor exceptionBridge = new ErrorTranslatingEditor(switchPrefix);
        final CancelCheckAdapter cancelCheck = new CancelCheckAdapter(callback);
        final ISVNEditor autoEditor = SVNCancellableEditor.newInstance
                (exceptionBridge, cancelCheck, SVNDebugLog.getDefaultLog());

        // The filter is given the copy entry so the editor records the switched path as a copy of
        // its source.
        actionFilter.deferEntry(replacePath, false, true, copyFromPath, copyFromRevision);

        final SvnUrl targetUrl = remote.getRootUrl().appendPath(replacePath, false);
        final SVNRepository location = remote.getRepositoryForPath(copyFromPath, true);

        reporter.dumpActions(LogHolder.getLogger());

        LogHolder.getLogger().warn("Switch from " + location.getLocation() + " to " + targetUrl);

        location.update
                (targetUrl.getUrl(), endRevision, null, SVNDepth.INFINITY, reporter, autoEditor);
      }

    private boolean hasRelevantCopies(final CommitInfo entry, final BranchLayout layout)
      {
        // A pending entry counts as having copies, because its copy source cannot be resolved yet.
        if (entry.isPending())
          {
            return true;
          }

        final PathChangeSet changes = entry.getTree();

        for (final String path : (Set<String>) changes.getPaths())
          {
            final ChangedPath action = changes.getEntry(path);
            final String copyFromPath = action.getCopyFromPath();

            if (copyFromPath != null)
              {
                // A copy counts as relevant when its source lies outside every branch or its
                // target is not a branch root.
                if (layout.findBranchInAll(copyFromPath) == null)
                  {
                    return true;
                  }

                if (layout.findBranchByRemote(action.getPath()) == null)
                  {
                    return true;
                  }
              }
          }

        return false;
      }

    private List findDirectoryPaths(final SvnRemote remote, final BranchLayout layout, final long endRevision)
            throws SVNException, VcsException
      {
        final List result = new ArrayList();

        for (SvnBranchBinding spec : layout.getAllSpecs())
          {
            if (!spec.hasWildcard())
              {
                final String path = spec.getSvnPath();

                if (isDirectory(remote, path, endRevision))
                  {
                    result.add(path);
                  }
              }
            else
              {
                final String srcPath = spec.getSvnPath();

                if (srcPath.endsWith("/*"))
                  {
                    final String rootPath = srcPath.substring(0, srcPath.length() - "/*".length());

                    if (rootPath.contains("*"))
                      {
                        // silently skip

                        return null;
                      }

                    if (isDirectory(remote, rootPath, endRevision))
                      {
                        result.addAll(listChildDirs(remote, rootPath, endRevision));
                      }
                  }
                else
                  {
                    return null;
                  }
              }
          }

        return result;
      }

    private boolean isDirectory(final SvnRemote remote, final String rootPath, final long endRevision)
            throws SVNException, VcsException
      {
        final SVNRepository repository = remote.getRootRepository();

        return repository.checkPath(rootPath, endRevision) == SVNNodeKind.DIR;
      }

    private List listChildDirs(final SvnRemote reader, final String parent, final long endRevision)
            throws SVNException, VcsException
      {
        final List result = new ArrayList();

        final SVNRepository proxy = reader.getRootRepository();
        // Missing or empty listings give an empty list; non-directory children are skipped.
        final Collection entries = proxy.getDir(parent, endRevision, null, (Collection)null);

        if (entries != null)
          {
            for (final Object child : entries)
              {
                final SVNDirEntry entry = (SVNDirEntry) child;

                if (entry.getKind() == SVNNodeKind.DIR)
                  {
                    result.add(PathUtil.joinPath(parent, entry.getRelativePath()));
                  }
              }
          }

        return result;
      }

    private boolean hasMultipleEntries(final BranchLayout layout)
      {
        final Collection specs = layout.getAllSpecs();

        // Only a single spec without a wildcard counts as one entry.
        if ((specs.size() == 1) &&
                !((SvnBranchBinding)specs.iterator().next()).hasWildcard())
          {
            return false;
          }

        return true;
      }

    private ReportBaton buildUpdateDepths
      (final SvnRemote remote,
       final BranchLayout layout,
       final ReportBaton reporter,
       final Set switchActions,
       final Set replaceActions,
       final long endRevision,
       final long iterStartRevision,
       final PathChangeSet changes)
      {
        for (final String path : (Set<String>) changes.getPaths())
          {
            final SvnBranchBinding spec = layout.findBranchInAll(path);

            if (spec == null)
              {
                for (final SvnBranchBinding unrelated : layout.getAllSpecs())
                  {
                    if (PathUtil.isSubPath(unrelated.getSvnPath(), path, true))
                      {
                        final ChangedPath action = changes.getEntry(path);

                        if (action.hasCopyFrom())
                          {
                            // A copy under a spec path that does not map to a branch is refetched
                            // whole when added or modified, or compared from the start revision
                            // when replaced.
                            if (action.isAdded() || action.isModified())
                              {
                                reporter.deletePath(path);
                              }
                            else if (action.isReplaced())
                              {
                                reporter.setPathAt(path, iterStartRevision);
                              }
                          }
                      }
                  }

                continue;
              }

            final String srcPath = spec.getSvnPath();

            // root branch; do nothing

            if (srcPath.length() == 0)
              {
                // A branch bound to the repository root covers every path, so no further depth
                // entries are reported for this chunk.
                break;
              }

            final ChangedPath action = changes.getEntry(srcPath);

            // report the parent directories at the end revision

            for (final String dir : PathUtil.prefixes(srcPath, 0, false))
              {
                reporter.setPathAt(dir, endRevision);
              }

            if ((action != null) && action.isDeleted())
              {
                replaceActions.add(action);
              }
            else if ((action != null) && action.isAdded())
              {
                boolean directoryCopy = action.isCopied();

                if (directoryCopy)
                  {
                    // only a copy of a directory from inside of the layout is switched

                    directoryCopy = layout.findBranchByRemote(action.getCopyFromPath()) != null;
                  }

                if (directoryCopy)
                  {
                    directoryCopy =
                            checkIsDirectory(remote, action.getCopyFromPath(), action.getCopyFromRevision());
                  }

                // A directory copied from a branch is excluded from the update and later switched
                // from its source, which avoids sending the whole tree again.
                if (directoryCopy)
                  {
                    reporter.setPath(srcPath, endRevision, false, SVNDepth.EXCLUDE);

                    switchActions.add(action);
                  }
                else
                  {
                    // Added paths that are not switched are reported as deleted, so the server
                    // sends them complete.
                    reporter.deletePath(srcPath);
                  }
              }
            else
              {
                // Paths that already existed are reported at the start revision, so only the
                // changes are sent.
                reporter.setPathAt(srcPath, iterStartRevision);
              }
          }

        return reporter;
      }

    private boolean checkIsDirectory
      (final SvnRemote remote, final String path, final long revision)
      {
        try
          {
            return remote.getRootRepository().checkPath(path, revision) == SVNNodeKind.DIR;
          }
        catch (SVNException e)
          {
            LogHolder.getLogger().warn
                    ("Unable to check whether " + path + " is a file or directory: " + e.getMessage(), e);

            // When the kind cannot be checked the path is treated as not a directory, so a plain
            // update is used and no switch is done.
            return false;
          }
        catch (VcsException e)
          {
            LogHolder.getLogger().warn
                    ("Unable to check whether " + path + " is a file or directory: " + e.getMessage(), e);

            return false;
          }
      }
  }
