package norterex;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.SneakyThrows;
import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Evaluates the svn submodules listed in .gitsvnextmodules, taken from the work tree file or the
 * index stages, and reports each one that matches the filter to the listener.
 */
public class StatusOperation extends AbstractGitOperation {

  @Nullable private String submoduleName;         // optional name of single module to deal with.
  @Nullable private String submodulePath;         // optional path of a single module to deal with
  private SubmoduleStatusHandler listener;        // receives the evaluated status of each matching module

  private SvnSubmoduleStates status;              // the evaluated status
  private boolean checkStatus;                    // if check status is set, establish the actual module states at once
  private boolean useCache;
  private RemoteLookup svnClient;                 // the svn client in use
  private boolean verbose;                        // if verbose is set, every module is reported, matching or not
  private OperationProgressListener progress;                     // hears the run that getResult starts

  public StatusOperation(GitSvnRepository repository) {
    super(repository);
    listener = SubmoduleStatusHandler.DEFAULT;
    checkStatus = false;
    submoduleName = null;
    submodulePath = null;
  }

  public void setListener(SubmoduleStatusHandler listener) {
    this.listener = listener;
  }

  /**
   * The listener that hears the progress of the run that getResult starts and may cancel it.
   */
  public void setListener(OperationProgressListener progress) {
    this.progress = progress;
  }

  public void setCheckStatus(boolean checkStatus) {
    this.checkStatus = checkStatus;
  }

  public void setVerbose(boolean verbose) {
    this.verbose = verbose;
  }

  public void setSubmoduleName(String submoduleName) {
    this.submoduleName = submoduleName;
    submodulePath = null;
  }

  public void setSubmodulePath(String submodulePath) {
    this.submodulePath = submodulePath;
    submoduleName = null;
  }

  @NotNull
  public SvnSubmoduleStates getStatus() {
    // Before doRun has stored a result, this returns EMPTY instead of null.
    SvnSubmoduleStates status = this.status;
    if (status == null) {
      status = SvnSubmoduleStates.EMPTY;
    }
    return status;
  }

  /**
   * Runs the operation, unless it ran already, and returns the evaluated status.
   */
  @SneakyThrows
  @NotNull
  public SvnSubmoduleStates getResult() {
    if (this.status == null) {
      run(progress);
    }
    return getStatus();
  }

  @Override
  protected void beforeRun() {
    // Name and path filters are exclusive; each setter clears the other, so both are set only if a
    // field is changed some other way.
    LoggerHolder.assertTrue(submoduleName == null || submodulePath == null);
  }

  @Override
  @SneakyThrows
  protected void doRun(OperationProgressListener listener) {
    status = loadStatus(repository);

    boolean submoduleFound = false;

    List<SubmoduleStatus> svnModules = status.getSubmodules();
    for (SubmoduleStatus submoduleStatus : svnModules) {
      SubmoduleEntry submoduleEntry = submoduleStatus.getEntry();
      if (verbose || matches(submoduleEntry)) {
        submoduleFound = true;
        this.listener.onStatus(submoduleStatus, submoduleEntry, submoduleStatus.getUrl());
      }
    }

    // This warns only when modules exist but none matched a filter. With no filter every module
    // matches, so no warning is possible.
    if (!svnModules.isEmpty() && !submoduleFound) {
      if (submoduleName != null) LoggerHolder.getLogger().warn("Couldn't find svn submodule named \"" + submoduleName + "\"");
      if (submodulePath != null) LoggerHolder.getLogger().warn("Couldn't find svn submodule with path \"" + submodulePath + "\"");
    }
  }

  /**
   * The name is checked before the path. With neither set, every entry matches.
   */
  public boolean matches(SubmoduleEntry entry) {
    if (submoduleName == null && submodulePath == null) {
      return true;
    }
    if (submoduleName != null) {
      return submoduleName.equals(entry.getDisplayName());
    }
    if (submodulePath != null) {
      return submodulePath.equals(entry.getPath());
    }
    return false;
  }

  private SvnSubmoduleStates loadStatus(GitSvnRepository repository) throws VcsException {
    File filesFile = repository.getRepositoryLocation().getGitSvnModulesFile();
    List fileModules;
    boolean hasConflicts;
    // A missing file counts as a conflict, so SvnSubmoduleStates.getSubmodules falls back to the
    // "ours" stage from the index.
    if (!filesFile.isFile()) {
      fileModules = null;
      hasConflicts = true;    // without a file, the submodules are taken from the index
    } else {
      byte[] modulesData = SvnFileUtils.readBytes(filesFile);
      hasConflicts = hasConflictMarkers(modulesData);
      // A file with conflict markers is not parsed; only the index stages describe the modules
      // then.
      if (hasConflicts) {
        fileModules = null;
      } else {
        fileModules = parseSubmodules(modulesData);
      }
    }

    List mergedModules = null;
    List oursModules = null;
    List theirsModules = null;
    List baseModules = null;
    List<DirCacheEntry> indexEntries = readIndexEntries(repository);
    for (DirCacheEntry entry : indexEntries) {
      List entryModules = loadBlobSubmodules(repository, entry);
      // Stage 0 is the merged entry, 1 base, 2 ours and 3 theirs. A later entry with the same
      // stage replaces an earlier one.
      switch (entry.getStage()) {
        case 0:
          mergedModules = entryModules;
          break;
        case 1:
          baseModules = entryModules;
          break;
        case 2:
          oursModules = entryModules;
          break;
        case 3:
          theirsModules = entryModules;
          break;
        default:
          LoggerHolder.getLogger().warn(
            "Unknown index stage " + entry.getStage() + " for entry " + entry.getPathString() +
            " for repository at " + repository.getRepositoryLocation().getWorkTree());
      }
    }

    return new SvnSubmoduleStates(hasConflicts, fileModules, mergedModules,
                                  baseModules, oursModules, theirsModules);
  }

  /**
   * Lines are decoded with the platform default charset. Any line starting with one of the three
   * markers counts as a conflict.
   */
  private boolean hasConflictMarkers(byte[] fileData) throws RepositoryException {
    InputStream inStream = new ByteArrayInputStream(fileData);
    Reader reader = new InputStreamReader(inStream);
    BufferedReader bufferedReader = new BufferedReader(reader);

    try {
      String readLine;
      while ((readLine = bufferedReader.readLine()) != null) {
        if (readLine.startsWith("<<<<<<<") || readLine.startsWith(">>>>>>>") || readLine.startsWith("=======")) {
          return true;
        }
      }
      return false;
    } catch (IOException e) {
      throw new RepositoryException(e);
    } finally {
      SvnFileUtils.closeQuietly(bufferedReader);
    }
  }

  @Nullable
  private List loadBlobSubmodules(GitSvnRepository repository, DirCacheEntry entry) {
    // This fails if the index entry has no object id.
    ObjectKey blobKey = LoggerHolder.checkNotNull(ObjectKey.fromNullable(entry.getObjectId()));
    byte[] fileData = repository.readBlob(blobKey);
    try {
      return parseSubmodules(fileData);
    } catch (VcsException e) {
      LoggerHolder.getLogger().error("Unable to load submodules from the blob "
          + blobKey + " for repository at " + repository.getRepositoryLocation().getWorkTree(), e);
      // A blob that cannot be parsed yields null, which SvnSubmoduleStates turns into an empty
      // list.
      return null;
    }
  }

  @NotNull
  private List readIndexEntries(GitSvnRepository repository) {
    Repository gitRepository = repository.getGitRepository();
    // A bare repository has no index, so there are no staged entries.
    if (repository.isBare()) return Collections.emptyList();
    DirCache dirCache;
    try {
      dirCache = DirCache.read(gitRepository.getIndexFile(), gitRepository.getFS());
    } catch (IOException e) {
      LoggerHolder.getLogger().error("Unable to load submodules from the index for repository at "
          + repository.getRepositoryLocation().getWorkTree(), e);
      return Collections.emptyList();
    }
    // DirCache keeps entries sorted by path with all stages of one path adjacent. nextEntry
    // returns the index just past the last stage. For example, stages 1 to 3 found at index 5 give
    // nextEntry 8 and three entries.
    int index = dirCache.findEntry(".gitsvnextmodules");
    if (index < 0) {
      return Collections.emptyList();
    }
    int firstEntryIndex = index;
    int nextEntryIndex = dirCache.nextEntry(index);
    List<DirCacheEntry> indexEntries = new ArrayList(nextEntryIndex - firstEntryIndex);
    while (index < nextEntryIndex) {
      DirCacheEntry entry = dirCache.getEntry(index);
      // Only regular and executable files are read as blobs; other modes, such as a symlink or
      // gitlink, are skipped.
      boolean accepted = FileMode.REGULAR_FILE.equals(entry.getFileMode()) ||
          FileMode.EXECUTABLE_FILE.equals(entry.getFileMode());
      if (!accepted) {
        LoggerHolder.getLogger().warn("Index contains a record of .gitsvnextmodules with mode "
            + entry.getFileMode().toString() + ", skipping");
      } else {
        indexEntries.add(entry);
      }
      index++;
    }
    return indexEntries;
  }

  private List parseSubmodules(byte[] fileData) throws VcsException {
    SubmoduleList submodules = new SubmoduleList();
    submodules.parse(fileData, repository.getLayout());
    return toSubmoduleList(submodules);
  }

  private List toSubmoduleList(SubmoduleList submodules) {
    List submoduleList = new ArrayList();
    for (SubmoduleEntry submodule : submodules) {
      SubmoduleStatus submoduleStatus = buildStatus(submodule);
      submoduleList.add(submoduleStatus);
    }
    return submoduleList;
  }

  /**
   * An unresolvable URL gives UNKNOWN with a null url. Without checkStatus the result is UNKNOWN
   * but keeps the url. A failure while checking is logged and also gives UNKNOWN.
   */
  @NotNull
  private SubmoduleStatus buildStatus(SubmoduleEntry submodule) {
    SvnUrl submoduleUrl;
    try {
      submoduleUrl = resolveUrl(submodule);
    } catch (VcsException e) {
      return new SubmoduleStatus(SubmoduleState.UNKNOWN, submodule, null, null, null, false, false);
    }
    if (!checkStatus) {
      return new SubmoduleStatus(SubmoduleState.UNKNOWN, submodule, submoduleUrl, null, null, false, false);
    }

    try {
      return computeStatus(submodule, submoduleUrl);
    } catch (VcsException vcsException) {
      LoggerHolder.getLogger().error("An error occured while checking status of svn submodule \""
          + submodule.getDisplayName() + "\" at " + submodule.getPath(), vcsException);
      return new SubmoduleStatus(SubmoduleState.UNKNOWN, submodule, submoduleUrl, null, null, false, false);
    }
  }

  /**
   * The checks run in this order: no usable directory, an incompatible repository or no matching
   * remote give NOT_INITIALIZED; no HEAD gives NO_HEAD; HEAD equal to the expected commit gives
   * OK. Otherwise the result is SWITCHED when the locations agree and URL_MISMATCH when they do
   * not.
   */
  @NotNull
  private SubmoduleStatus computeStatus(SubmoduleEntry submodule, @Nullable SvnUrl parsedUrl) throws VcsException {
    File submoduleDir = repository.getRepositoryLocation().getWorkTreeFile(
      repository.getLayout().resolve(submodule.getPath()));
    boolean optional = submodule.isOptional();
    if (submoduleDir == null) {
      LoggerHolder.getLogger().warn(
        "Attepting to access to path " + submodule.getPath() + ", status is set to \"not initialized\"");
      return new SubmoduleStatus(SubmoduleState.NOT_INITIALIZED, submodule, parsedUrl, null, null, optional, false);
    }
    GitSvnRepository submoduleRepository = repository.withDirectory(submoduleDir);
    try {
      if (!submoduleRepository.isCompatible()) {
        return new SubmoduleStatus(SubmoduleState.NOT_INITIALIZED, submodule, parsedUrl, null, null, optional, false);
      }
      RepositoryType branches = submodule.getSection();
      Remote remote = submoduleRepository.getSvnRemotes().findRemote(branches);
      if (remote == null) {
        return new SubmoduleStatus(SubmoduleState.NOT_INITIALIZED, submodule, parsedUrl, null, null, optional, false);
      }
      ObjectKey currentCommit = submoduleRepository.findObject(RefName.HEAD);
      ObjectKey expectedCommit = resolveHeadRevision(submoduleRepository, submodule);
      boolean remoteAutoCrlf = GitSvnRepository.usesAutoCrlf(submoduleRepository.getSvnProperties());
      if (currentCommit == null) {
        return new SubmoduleStatus(SubmoduleState.NO_HEAD, submodule, parsedUrl, null, expectedCommit, optional, remoteAutoCrlf);
      }
      // When expectedCommit is null this comparison is false, so the state falls through to
      // SWITCHED or URL_MISMATCH.
      if (currentCommit.equals(expectedCommit)) {
        return new SubmoduleStatus(SubmoduleState.OK, submodule, parsedUrl, currentCommit, expectedCommit, optional, remoteAutoCrlf);
      }
      if (parsedUrl == null) {
        return new SubmoduleStatus(SubmoduleState.URL_MISMATCH, submodule, parsedUrl, currentCommit, expectedCommit, optional, remoteAutoCrlf);
      }
      if (sameLocation(parsedUrl, submodule.getBranches(), remote.getBaseUrl(), remote.getBranches())) {
        return new SubmoduleStatus(SubmoduleState.SWITCHED, submodule, parsedUrl, currentCommit, expectedCommit, optional, remoteAutoCrlf);
      }
      return new SubmoduleStatus(SubmoduleState.URL_MISMATCH, submodule, parsedUrl, currentCommit, expectedCommit, optional, remoteAutoCrlf);
    } finally {
      submoduleRepository.close();
    }
  }


  @Nullable
  private SvnUrl resolveUrl(SubmoduleEntry submodule)
      throws VcsException {
    // A RepositoryException yields a null url rather than failing the whole status run.
    try {
      return submodule.getRelativeUrl().toUrl(getSvnClient(), submodule.getOwner());
    } catch (RepositoryException e) {
      return null;
    }
  }

  @NotNull
  private RemoteLookup getSvnClient() {
    // Created on first use and reused for every submodule in this operation.
    if (svnClient == null) {
      this.svnClient = new RemoteLookup(repository, useCache);
    }
    return this.svnClient;
  }

  /**
   * Returns null when the url or remote is missing, nothing has been fetched yet, or the pinned
   * revision lies beyond the last fetched one. For example, with 120 last fetched: revision -1
   * targets 120, revision 100 targets 100, and revision 150 gives null.
   */
  @Nullable
  private ObjectKey resolveHeadRevision(GitSvnRepository submoduleRepo,
                                        SubmoduleEntry submodule) throws VcsException {
    SvnUrl url = resolveSvnUrl(submodule);
    if (url == null) return null;
    RepositoryType branches = submodule.getSection();
    Remote remote = submoduleRepo.getSvnRemotes().findRemote(branches);
    if (remote == null) return null;
    SvnRemote remoteInfo = submoduleRepo.forRemote(remote);
    long lastFetchedRevision = remoteInfo.getLastFetchedRevision();
    if (lastFetchedRevision <= 0L) {
      return null;
    }
    long targetRevision;
    // a revision of -1 follows the last fetched revision
    if (submodule.getRevision() == -1L) {
      targetRevision = lastFetchedRevision;
    } else if (lastFetchedRevision >= submodule.getRevision()) {
      targetRevision = submodule.getRevision();
    } else {
      return null;
    }
    return findCommit(submoduleRepo, remoteInfo, url, targetRevision);
  }

  private SvnUrl resolveSvnUrl(SubmoduleEntry submodule) throws VcsException {
    RefSpec relativeUrl = submodule.getRelativeUrl();
    String owner = submodule.getOwner();
    // Unlike resolveUrl, errors here propagate to the caller.
    return relativeUrl.toUrl(getSvnClient(), owner)
        .appendPathChecked(submodule.getBranch().getPath());
  }

  @Nullable
  private ObjectKey findCommit(GitSvnRepository repository, SvnRemote svnRemote, SvnUrl url, long targetRevision) {
    LocationBranchPair pair = repository.findLocation(url);
    if (pair == null) {
      return null;
    }
    try {
      SvnClient svnClient = svnRemote.openClient(pair.getBranch().getUrl(), useCache);
      ObjectKey commitId = svnClient.ensureFetchedUpTo(targetRevision);
      return commitId;
    } catch (VcsException e) {
      return null;
    }
  }

  /**
   * All four values must be non-null. The layouts need only be compatible in one direction.
   */
  public static boolean sameLocation(@Nullable SvnUrl url1, @Nullable BranchLayout layout1,
                                     @Nullable SvnUrl url2, @Nullable BranchLayout layout2) {
    if (layout1 == null || layout2 == null) {
      return false;
    }
    if (url1 == null || url2 == null) {
      return false;
    }
    if (!SvnUrl.isSameLocation(url1, url2)) {
      return false;
    }
    if (!BranchLayout.isLayoutCompatible(url1, layout1, url2, layout2)
        && !BranchLayout.isLayoutCompatible(url2, layout2, url1, layout1)) {
      return false;
    }
    return true;
  }
}
