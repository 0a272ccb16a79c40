package norterex;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.miratra.dvcs.core.status.FileStatus;
import lombok.SneakyThrows;
import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.dircache.DirCacheIterator;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.CoreConfig;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectLoader;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.treewalk.filter.AndTreeFilter;
import org.eclipse.jgit.treewalk.filter.SkipWorkTreeFilter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class StatusScanner {
  private static final LogSink log = LogManager.getLogSink("norterex.core.statusscanner.index");

  /**
   * Each setting also accepts a legacy hyphenated property name, which is used only when the
   * camelCase one is absent.
   */
  private static final boolean forceContentComparison = SystemProperties.getBooleanProperty("statusscanner.forceContentComparison", SystemProperties.getBooleanProperty("statusscanner.force-content-comparison", false));
  private static final boolean exactTimestampComparison = SystemProperties.getBooleanProperty("statusscanner.exactTimestampComparison", SystemProperties.getBooleanProperty("statusscanner.exact-timestamp-comparison", false));

  private static final String tracePath = StringUtil.trimToNull(SystemProperties.getPropertyOrDefault("statusscanner.trace", ""));

  private static final byte[] falseByte = new byte[]{0};
  private static final byte[] trueByte = new byte[]{1};

  @Nullable
  private static Boolean forcedUnicodeNames = null;

  static {
    if (forceContentComparison) {
      log.warn("Content comparison is forced!");
    }

    // Only the exact strings true and false take effect; any other value leaves the choice to
    // LogOptions.
    final String forceConfig = "statusscanner.forceUtf8FilenameEncoding";
    final String forceUnicodeNames = SystemProperties.getPropertyOrDefault(forceConfig, "");
    if ("true".equals(forceUnicodeNames)) {
      forcedUnicodeNames = Boolean.TRUE;
      log.warn("Unicode forced.");
    } else if ("false".equals(forceUnicodeNames)) {
      forcedUnicodeNames = Boolean.FALSE;
      log.warn("Non-unicode forced.");
    }
  }


  private static final int MTIME_CHANGED = 1 << 0;
  private static final int CTIME_CHANGED = 1 << 1;
  private static final int MODE_CHANGED = 1 << 3;
  private static final int DATA_CHANGED = 1 << 5;
  private static final int TYPE_CHANGED = 1 << 6;

  private final boolean verifyContent;

  private final RepositoryCache repoCache;
  private final File workTree;
  private final ScanDepthFilter pathFilter;
  private final PathMap entries;

  private final boolean fileModeSupported;
  private final boolean symlinksSupported;
  private final boolean trustCtime;
  final boolean unicodeNames;

  private final ContentHasher contentHasher;
  private long indexLastModified;

  // We need to know whether we're encountering implicit racy behavior for WC status
  private boolean racyDetected;


  public static StatusScanner create(final ScanDepthFilter filter,
                                     final IndexCache indexCache,
                                     final Repository gitRepository,
                                     final RepositoryCache repoCache,
                                     final LogOptions logOptions,
                                     final Cancellation cancellation,
                                     final PathNormalizer normalizer,
                                     final boolean verifyContent) {

    final StatusScanner statusScanner = new StatusScanner(filter,
                                                              gitRepository,
                                                              repoCache,
                                                              logOptions,
                                                              normalizer,
                                                              verifyContent);
    // The catch only rethrows, so the exception passes through unchanged.
    try {
      statusScanner.walkIndex(filter, indexCache, gitRepository, cancellation);
    } catch (final ArrayIndexOutOfBoundsException e) {
      throw e;
    }

    return statusScanner;
  }


  /**
   * Compute the kind of conflict for the file
   */
  @Nullable
  public static ChangeDetail conflictType(final IndexPathState indexEntry) {
    final int entryStages = indexEntry.getObjectId() != null ? indexEntry.getStages() : 0;
    final boolean isBase = (entryStages & 2) > 0;
    final boolean isOurs = (entryStages & 4) > 0;
    final boolean isTheirs = (entryStages & 8) > 0;

    if (isBase) {
      if (isOurs) {
        if (isTheirs) {
          return ChangeDetail.BOTH_MODIFIED;
        } else {
          return ChangeDetail.DELETED_BY_THEM;
        }
      } else {
        if (isTheirs) {
          return ChangeDetail.DELETED_BY_US;
        } else {
          // this might be delete-delete conflict
          return ChangeDetail.BOTH_DELETED;
        }
      }
    } else {
      if (isOurs) {
        if (isTheirs) {
          return ChangeDetail.BOTH_ADDED;
        } else {
          return ChangeDetail.ADDED_BY_US;
        }
      } else {
        if (isTheirs) {
          return ChangeDetail.ADDED_BY_THEM;
        } else {
          // file not involved in conflict (anymore?)
          return null;
        }
      }
    }
  }

  /**
   * This method returns the StatusKind according to the attributes of the specified gsIndexEntry.
   */
  @Nullable
  public static StatusKind statusKind(final @NotNull IndexPathState indexEntry) {
    final ObjectId indexId = indexEntry.getObjectId();
    final int stage = indexId != null ? indexEntry.getStages() : 0;
    final IndexChangeKind changeKind = indexEntry.getChangeKind();

    // Any stage bit above 1, that is stage 1 or higher, means the entry is in conflict, and this
    // takes precedence over the change kind.
    if (stage > 1) {
      return StatusKind.CONFLICTED;
    }

    if (changeKind == IndexChangeKind.modified) {
      return StatusKind.MODIFIED;
    }

    if (changeKind == IndexChangeKind.added) {
      return StatusKind.ADDED;
    }

    if (changeKind == IndexChangeKind.intentToAdd) {
      return StatusKind.INTENT_TO_ADD;
    }

    if (changeKind == IndexChangeKind.removed) {
      return StatusKind.REMOVED;
    }

    // Unchanged requires the path to exist in the index or in HEAD. A synthetic directory entry
    // has neither and gives null.
    if (indexId != null || indexEntry.getHeadId() != null) {
      return StatusKind.UNCHANGED;
    }

    return null;
  }

  /**
   * @throws OperationException If index contains same files with different encoding.
   * @return A map of {@link VfsPath} vs {@link ContentDigest}.
   */
  @SneakyThrows
  public static Map readIndexDigests(final Repository gitRepository,
                                     final LogOptions logOptions) {
    final boolean unicodeNames = logOptions.isUnicodeNames();

    final File indexFile = gitRepository.getIndexFile();
    final DirCache dirCache = new DirCache(indexFile, gitRepository.getFS());
    dirCache.read();

    final MessageDigest messageDigest = createDigest();
    final int cacheSize = dirCache.getEntryCount();
    // A load factor of 1 with the entry count as capacity avoids rehashing, since there is at most
    // one key per entry.
    final Map digestMap = new HashMap(cacheSize, 1);

    VfsPath previousPath = null;
    byte[] previousRawPath = null;
    int previousStage = -1;

    for (int i = 0; i < cacheSize; i++) {
      final DirCacheEntry cacheEntry = dirCache.getEntry(i);
      final VfsPath path = toPath(rawPath(cacheEntry), unicodeNames);
      final int stage = cacheEntry.getStage();
      // A new path, or the same path at a higher stage, is accepted. The same path again at an
      // equal or lower stage means the index holds the path twice.
      if (!Equality.areEqual(previousPath, path) || previousStage < stage) {
        previousPath = path;
        previousRawPath = rawPath(cacheEntry);
        previousStage = stage;
      } else {
        // Try to reproduce the error
        failOnDuplicateEntry(indexFile, path, rawPath(cacheEntry), previousRawPath);
      }

      if (cacheEntry.isSkipWorkTree()) {
        continue;
      }

      // Each stage of a path folds in the digest of the stage before it, so the final value in the
      // map covers every stage.
      final ContentDigest previousDigest = (ContentDigest) digestMap.get(path);
      final ContentDigest digest = computeEntryDigest(cacheEntry, previousDigest, messageDigest);
      digestMap.put(path, digest);
    }

    return digestMap;
  }

  private StatusScanner(final ScanDepthFilter filter,
                          final Repository gitRepository,
                          final RepositoryCache repoCache,
                          final LogOptions logOptions,
                          final PathNormalizer normalizer,
                          final boolean verifyContent) {

    // Status needs a work tree, so bare repositories are rejected.
    Guard.require(!gitRepository.isBare());

    this.pathFilter = filter;
    this.repoCache = repoCache;
    this.workTree = gitRepository.getWorkTree();

    fileModeSupported = logOptions.getConfigBoolean(gitRepository, "core", "filemode", false);
    symlinksSupported = logOptions.getConfigBoolean(gitRepository, "core", "symlinks", false);
    trustCtime = logOptions.getConfigBoolean(gitRepository, "core", "trustctime", true);
    unicodeNames = logOptions.isUnicodeNames();

    entries = new PathMap(normalizer);

    final CoreConfig.AutoCRLF autoCrlf = (CoreConfig.AutoCRLF) logOptions.getConfigValue(gitRepository, "core", "autocrlf", CoreConfig.AutoCRLF.FALSE);
    final boolean autoCrlfEnabled = autoCrlf == CoreConfig.AutoCRLF.TRUE || autoCrlf == CoreConfig.AutoCRLF.INPUT;
    contentHasher = new ContentHasher(gitRepository, autoCrlfEnabled);

    this.verifyContent = verifyContent;
  }

  public Collection getTrackedPaths() {
    final List paths = new ArrayList();
    // Synthetic directory entries have neither a HEAD id nor an index id and are skipped.
    for (final VfsPath vfsPath : (Set<VfsPath>) entries.keySet()) {
      final IndexPathState indexEntry = (IndexPathState) entries.get(vfsPath);

      if (indexEntry.getHeadId() == null && indexEntry.getObjectId() == null) {
        // Neither in the index nor in HEAD
        continue;
      }

      paths.add(vfsPath);
    }

    return paths;
  }

  public List getSubmodules() {
    final List result = new ArrayList();

    for (final IndexEntry indexEntry : (Iterable<IndexEntry>) entries.values()) {
      final ObjectId indexEntryBlobId = indexEntry.getObjectId();
      final ObjectId headEntryBlobId = indexEntry.getHeadId();
      final VfsPath path = indexEntry.getPath();

      // Gitlinks in either the index or HEAD count as submodules, so submodules removed from the
      // index are still listed.
      if (
        (indexEntryBlobId != null && indexEntry.getFileMode() == FileMode.GITLINK)
        || (headEntryBlobId != null && indexEntry.getTreeMode() == FileMode.GITLINK)
        ) {
        if (matchesFilter(pathFilter, path)) {
          result.add(new GitModuleEntry(path.getRelativePath(), path, null, null));
        }
      }
    }

    return result;
  }

  /**
   * This method returns the ModificationResult for the specified gsIndexEntry.
   */
  @Nullable
  public ModificationResult getModifications(final @NotNull IndexPathState indexEntry,
                                               final FileStatus fileStatus,
                                               final EolMode eolMode,
                                               final Cancellation cancellation) {
    final VfsPath path = indexEntry.getPath();

    if (isTraced(path)) {
      log.info(path + ": get modifications");
    }

    final ObjectId blobId = indexEntry.getObjectId();
    if (blobId == null) {
      // no file present in the index
      return null;
    }

    try {
      final int changed = computeChangeFlags(indexEntry,
                                              fileStatus,
                                              fileModeSupported,
                                              symlinksSupported,
                                              trustCtime,
                                              eolMode,
                                              indexLastModified,
                                              contentHasher,
                                              repoCache,
                                              cancellation,
                                              workTree);

      if (changed == 0 && !forceContentComparison) {
        if (isTraced(path)) {
          log.info(path + ": unchanged");
        }

        return null;
      }

      // Marks an entry that is staged as modified against HEAD but whose working file matches HEAD
      // again.
      final boolean modifiedButNotChange = indexEntry.getHeadId() != null
                                              && (indexEntry.getChangeKind() == IndexChangeKind.modified)
                                              && !isContentModified(indexEntry, fileStatus, eolMode, fileModeSupported, symlinksSupported, contentHasher, cancellation);

      final boolean dataChanged = (changed & DATA_CHANGED) != 0;
      final boolean fileModeChanged = (changed & MODE_CHANGED) != 0;
      final boolean typeChanged = (changed & TYPE_CHANGED) != 0;

      if (fileModeChanged || typeChanged) {
        if (isTraced(path)) {
          log.info(path + ": modeChanged=" + fileModeChanged);
          log.info(path + ": typeChanged=" + typeChanged);
        }

        return ModificationResult.create(typeChanged || dataChanged, false, typeChanged || fileModeChanged, modifiedButNotChange);
      }

      if (dataChanged && indexEntry.getFileMode() == FileMode.GITLINK) {
        if (isTraced(path)) {
          log.info(path + ": dataChanged, GITLINK");
        }

        return ModificationResult.create(true, false, false, modifiedButNotChange);
      }

      // Racy means the size changed on a non-empty entry while content verification is on. It is
      // still reported as modified below even if hashing finds no difference.
      final boolean racy = dataChanged
                               && indexEntry.getLength() != 0
                               && verifyContent;

      final boolean modifiedActually = hasContentChanged(fileStatus, eolMode, blobId, contentHasher, log.isTraceEnabled() ? "Working Tree:" : null, fileStatus.getKind(), cancellation);
      final boolean isRegularFile = isRegularFile(indexEntry.getFileMode());

      // Hashing found no change, or the entry is not a regular file. Symlinks and submodules have
      // no EOL or mode analysis, so the result is decided here.
      if (!modifiedActually || !isRegularFile) {
        if (isTraced(path)) {
          log.info(path + ": modifiedActually=" + modifiedActually);
          log.info(path + ": regularFile=" + isRegularFile);
        }

        // We need to know if anything got 'fixed' from a racy data change
        if (!modifiedActually) {
          racyDetected = true;
        }

        final boolean modified = racy || (modifiedActually && !isRegularFile);
        if (isTraced(path)) {
          log.info(path + ": modified=" + modified);
        }

        return modified ? ModificationResult.create(true, false, false, modifiedButNotChange) : null;
      }

      if (log.isTraceEnabled()) {
        logIndexBlob(workTree, repoCache, blobId);
      }

      final boolean modified;
      final boolean eolModified;
      // The EOL split is only computed for regular files under 100 KiB with EOL handling on.
      // Otherwise any content difference is reported as a plain modification.
      if (!EolMode.FALSE.equals(eolMode) && fileStatus.getSize() < 100 * 1024 && indexEntry.getFileMode() == FileMode.REGULAR_FILE) {
        // This MUST be a File at this point
        final File file = Guard.requireNonNull(fileStatus.getFile());
        // The first comparison ignores line endings, the second does not. A file that differs only
        // in line endings is therefore eolModified but not modified.
        modified = contentDiffers(blobId, file, contentHasher, true, cancellation);
        eolModified = contentDiffers(blobId, file, contentHasher, false, cancellation);
      } else {
        modified = true;
        eolModified = false;
      }

      final boolean fileModeModified = modeDiffers(fileStatus, indexEntry.getFileMode(), fileModeSupported, symlinksSupported);

      if (!modified && !eolModified && !fileModeModified) {
        if (isTraced(path)) {
          log.info(path + ": !content, !eol, !fileMode");
        }

        return null;
      }

      return ModificationResult.create(modified, eolModified, fileModeModified, modifiedButNotChange);
    } catch (final IOException e) {
        throw new OperationException(e);
    }
  }


  /**
   * Indicates that a detected change turned out not to be a content change,
   * e.g. due to a racy timestamp.
   */
  public boolean isRacyDetected() {
    return racyDetected;
  }


  public IndexPathState getEntry(final VfsPath path) {
    if (path == null) {
      return null;
    }

    // Callers may only ask for paths inside the filter the scanner was built with; other paths
    // were never collected.
    Guard.require(matchesFilter(pathFilter, path));
    return (IndexPathState) entries.get(path);
  }

  /**
   * Walks the index, tree 0, together with the HEAD tree, tree 1, when HEAD exists. It fills
   * entries with one IndexEntry per path and adds synthetic parent-directory entries.
   * Skip-worktree entries and paths rejected by the filter are left out.
   */
  @SneakyThrows
  private void walkIndex(final ScanDepthFilter filter,
                         final IndexCache indexCache,
                         final Repository gitRepository,
                         final Cancellation cancellation) {

    if (cancellation.isCancelled()) {
      throw new OperationCancelledException();
    }

    final File repositoryFile = gitRepository.getWorkTree();
    final long start = System.currentTimeMillis();

    log.debug("Starting index walk for " + repositoryFile
                + " (fileModeSupported=" + fileModeSupported
                + ";autocrlf=" + contentHasher.isAutoCrlf()
                + ")");

    final File indexFile = gitRepository.getIndexFile();

    // The cached DirCache must belong to this repository's index file; otherwise stages and
    // timestamps would describe a different index.
    Guard.require(indexCache.getIndexFile().equals(indexFile));
    // This timestamp is the reference for the raciness check in getModifications.
    indexLastModified = indexFile.lastModified();

    final MessageDigest messageDigest = createDigest();
    final TreeWalk treeWalk = new TreeWalk(gitRepository);
    treeWalk.setRecursive(true);
    treeWalk.reset();

    final ObjectId headCommitId = gitRepository.resolve(Constants.HEAD);

    treeWalk.addTree(new DirCacheIterator(indexCache.getCache()));
    treeWalk.setFilter(AndTreeFilter.create(new StatusTreeFilter(this, treeWalk, filter), new SkipWorkTreeFilter(0)));

    if (headCommitId != null) {
      final RevCommit info = LocalGitRepository.findCommit(gitRepository, headCommitId);
      if (info != null) {
        treeWalk.addTree(info.getTree());
      } else {
        throw new OperationException("HEAD points to invalid commit '" + headCommitId + "'.");
      }
    }

    byte[] previousRawPath = null;
    int previousStage = -1;

    while (treeWalk.next()) {
      final byte[] rawPath = treeWalk.getRawPath();
      final VfsPath vfsPath = toPath(rawPath, unicodeNames);

      if (cancellation.isCancelled()) {
        throw new OperationCancelledException();
      }

      final IndexEntry indexEntry = (IndexEntry) entries.get(vfsPath);

      // A zero id means the path is missing from that tree, and is stored as null so it can be
      // used as an absence test.
      final ObjectId indexEntryBlobId = nullIfZero(treeWalk.getObjectId(0));


      final FileMode mode = treeWalk.getFileMode(0);
      final ObjectId gs_IndexEntryBlodId = indexEntryBlobId;
      final ObjectId headEntryBlobId;
      final FileMode treeMode;
      if (headCommitId != null) {
        headEntryBlobId = nullIfZero(treeWalk.getObjectId(1));
        treeMode = treeWalk.getFileMode(1);
      } else {
        headEntryBlobId = null;
        treeMode = null;
      }

      final int stages;
      final boolean assumeValid;
      final boolean intentToAdd;
      final boolean updateNeeded;
      final boolean smudged;
      final int length;
      final long mtime;
      final long ctime;
      final ContentDigest fileDigest;

      if (indexEntryBlobId != null) {
        final DirCacheIterator indexIterator = treeWalk.getTree(0, DirCacheIterator.class);
        final DirCacheEntry entry = Guard.requireNonNull(indexIterator.getDirCacheEntry());
        final int currentStage = entry.getStage();
        // Stages are kept as a bit set: stage 0 becomes bit 1, and stages 1, 2 and 3 become bits
        // 2, 4 and 8. conflictType and statusKind read this set.
        stages = 1 << currentStage;
        assumeValid = entry.isAssumeValid();
        updateNeeded = entry.isUpdateNeeded();
        length = entry.getLength();
        mtime = entry.getLastModified();
        ctime = entry.getCreationTime();
        smudged = entry.isSmudged();
        intentToAdd = entry.isIntentToAdd();

        fileDigest = computeEntryDigest(entry, indexEntry != null ? indexEntry.getDigest() : null, messageDigest);

        // Stages of one raw path must come in strictly rising order. A repeat means the walk
        // returned the same entry twice.
        if (previousRawPath != null && Arrays.equals(previousRawPath, rawPath) && previousStage >= currentStage) {
          throw new CheckFailedException(String.valueOf(vfsPath));
        }

        previousRawPath = rawPath;
        previousStage = currentStage;
      } else {
        stages = 0;
        assumeValid = updateNeeded = smudged = intentToAdd = false;
        ctime = mtime = length = 0;
        fileDigest = ContentDigest.EMPTY;
      }

      if (indexEntry != null) {
        // The same path seen again, for another stage, merges its stage bit and chained digest
        // into the existing entry. A different path under the same key only marks the entry stale;
        // this can happen when normalization maps two raw paths to one key.
        if (Equality.areEqual(indexEntry.getPath(), vfsPath)) {
          final int existingStages = indexEntry.getStages();
          // Seeing the same stage bit twice for a path means the index holds it twice, for example
          // under two encodings.
          if (indexEntryBlobId != null && (existingStages & stages) != 0) {
            // JGit has already returned this entry or any entry for this tree walk position.
            // Try to reproduce the error
            failOnDuplicateEntry(indexFile, vfsPath, rawPath, indexEntry.getRawPath());
          }

          indexEntry.setStages(stages | existingStages);
          indexEntry.setDigest(fileDigest);
        } else {
          indexEntry.markStale(true);
        }
      } else {
        final IndexEntry gs_IndexEntry = new IndexEntry(vfsPath,
                                                              rawPath,
                                                              headEntryBlobId,
                                                              treeMode,
                                                              gs_IndexEntryBlodId,
                                                              mode,
                                                              stages,
                                                              assumeValid,
                                                              updateNeeded,
                                                              mtime,
                                                              ctime,
                                                              length,
                                                              smudged,
                                                              fileDigest);

        entries.put(vfsPath, gs_IndexEntry);

        if (headEntryBlobId == null) {
          gs_IndexEntry.setChangeKind(intentToAdd ? IndexChangeKind.intentToAdd : IndexChangeKind.added);
        } else if (indexEntryBlobId == null) {
          // A path missing from the index but present in HEAD counts as removed, except a HEAD
          // directory, which is not a removed file.
          if (treeMode != FileMode.TREE) {
            gs_IndexEntry.setChangeKind(IndexChangeKind.removed);
          }
        } else if (!headEntryBlobId.equals(gs_IndexEntryBlodId) || !treeMode.equals(mode)) {
          gs_IndexEntry.setChangeKind(IndexChangeKind.modified);
        }

        final PathKind kind;
        if (mode == FileMode.GITLINK || treeMode == FileMode.GITLINK) {
          kind = PathKind.submodule;
          gs_IndexEntry.markSubmodule(vfsPath);
        } else {
          kind = PathKind.file;
        }

        // Parents are registered in the entry map so that directories with tracked content can be
        // looked up like files.
        if (addToParent(vfsPath, kind, gs_IndexEntry.getChangeKind())) {
          registerParentDirectories(vfsPath);
        }
      }
    }

    final long stop = System.currentTimeMillis();
    log.debug("Index walk for " + repositoryFile
                + " finished (" + (stop - start) + "ms)");
  }

  /**
   * Produces a {@link OperationException} that includes an HTML fragment that includes
   * some info how to correct the problem.
   * @throws OperationException
   */
  @SneakyThrows
  private static void failOnDuplicateEntry(final File indexFile,
                                           final VfsPath vfsPath,
                                           final byte[] rawPath1,
                                           final byte[] rawPath2) {
    if (Arrays.equals(rawPath1, rawPath2)) {
      // JGit wrongly reports same entries twice
      throw new CheckFailedException();
    }

    final StringBuilder message = new StringBuilder();
    message.append("The Index file ");
    message.append(indexFile);
    message.append(" contains multiple entries for file '");
    message.append(vfsPath.getRelativePath());
    message.append("'.");
    message.append("\n\n");
    message.append("Refer to the <a href=\"http://www.vendor.example/smartgithg/howtos.html?source=norterex&page=trouble-shooting.index-with-filename-in-different-encodings\">NorteRex/Hg HowTos</a> for details on how to resolve this problem.");
    message.append("\n\n");
    message.append("Raw bytes 1: " + readRawBytes(new ByteArrayInputStream(rawPath1), new StringBuilder()));
    message.append("\n");
    message.append("Raw bytes 2: " + readRawBytes(new ByteArrayInputStream(rawPath2), new StringBuilder()));

    throw new OperationException("The Index contains the same file twice, but with different encoding.", message.toString());
  }

  /**
   * Walks up from the path, creating missing parent entries. It stops at the first parent that
   * already existed, since its own ancestors were registered when it was created.
   */
  private void registerParentDirectories(VfsPath vfsPath) {
    while (true) {
      vfsPath = vfsPath.getParent();
      if (vfsPath == null || !addToParent(vfsPath, PathKind.directory, null)) {
        break;
      }
    }
  }

  /**
   * Adds the path as a child of its parent, creating the parent entry if needed. Returns true only
   * when the parent entry was newly created, which is what drives registerParentDirectories. A
   * root path returns false and records nothing.
   */
  private boolean addToParent(final VfsPath vfsPath, final PathKind kind, final IndexChangeKind change) {
    final VfsPath parent = vfsPath.getParent();
    if (parent == null) {
      return false;
    }

    boolean added;
    IndexEntry parentEntry = (IndexEntry) entries.get(parent);
    if (parentEntry == null) {
      added = true;
      parentEntry = new IndexEntry(parent, parent.getPath().getBytes(), null, null, null, null, 0, false, false, 0, 0, 0, false, ContentDigest.EMPTY);
      entries.put(parent, parentEntry);
    } else {
      added = false;

      if (log.isTraceEnabled()) {
          log.trace("Obstruction at " + vfsPath);
          log.trace("Path " + vfsPath);
          log.trace("Type " + kind);
          log.trace("Modification " + change);
          log.trace("Parent: " + new File(workTree, parentEntry.getPath().toString()));
          log.trace("Parent-Entry: " + parentEntry);

          final boolean parentIsFile = new File(workTree, parentEntry.getPath().toString()).isFile();
          log.trace("Parent is file: " + parentIsFile);
      }
    }

    List c_Children;
    if (kind == PathKind.file) {
      c_Children = parentEntry.getFiles();
      if (c_Children == null) {
        c_Children = new ArrayList();
        parentEntry.setFiles(c_Children);
      }
    } else if (kind == PathKind.directory) {
      c_Children = parentEntry.getDirectories();
      if (c_Children == null) {
        c_Children = new ArrayList();
        parentEntry.setDirectories(c_Children);
      }
    } else if (kind == PathKind.submodule) {
      c_Children = parentEntry.getSubmodules();
      if (c_Children == null) {
        c_Children = new ArrayList();
        parentEntry.setSubmodules(c_Children);
      }
    } else {
      throw new CheckFailedException();
    }
    c_Children.add(vfsPath);

    return added;
  }

  /**
   * A path matches when the filter accepts it including its subtree, or when it accepts the path's
   * parent. For a root-level path, the plain path is tested instead.
   */
  private static boolean matchesFilter(final ScanDepthFilter filter, final VfsPath vfsPath) {
    final VfsPath parent = vfsPath.getParent();
    return filter.accepts(vfsPath, true)
             || (parent == null && (filter.accepts(vfsPath)))
             || (parent != null && filter.accepts(parent));
  }

  private static boolean isContentModified(final IndexPathState cache,
                                           final FileStatus fileStatus,
                                           final EolMode mode,
                                           final boolean fileModeSupported,
                                           final boolean symlinksSupported,
                                           final ContentHasher contentHasher,
                                           final Cancellation cancellation) throws IOException {
    final FileMode treeMode = cache.getTreeMode();
    final FileKind kind = fileStatus.getKind();
    // Do not calculate content hash if mode differs
    return modeDiffers(fileStatus, treeMode, fileModeSupported, symlinksSupported)
             || hasContentChanged(fileStatus, mode, cache.getHeadId(), contentHasher, null, kind, cancellation);
  }

  private static boolean hasContentChanged(final FileStatus fileStatus,
                                           final EolMode eolMode,
                                           final ObjectId objectId,
                                           final ContentHasher contentHasher,
                                           final String infoPrefix,
                                           final FileKind kind,
                                           final Cancellation cancellation) throws IOException {

    if (log.isDebugEnabled()) {
      log.debug("Checking content for " + fileStatus.getFile());
    }

    // Hash the file content and compare working tree hash to index hash.
    final ObjectId workingTreeId;
    // Only files and symlinks are hashed. Other kinds, and symlinks with no readable target, count
    // as unchanged.
    if (kind == FileKind.FILE) {
      // This MUST be a File at this point
      final File file = Guard.requireNonNull(fileStatus.getFile());
      workingTreeId = contentHasher.hash(file, objectId, eolMode, cancellation);
    } else if (kind == FileKind.SYMLINK) {
      final String linkTarget = fileStatus.getLinkTarget();
      if (linkTarget == null) {
        return false;
      }

      // A symlink's blob is the UTF-8 bytes of its target.
      workingTreeId = contentHasher.hash(linkTarget.getBytes("UTF-8"), cancellation);
    } else {
      return false;
    }

    final boolean changed = !workingTreeId.equals(objectId);

    if (changed && log.isDebugEnabled()) {
      log.debug(fileStatus.getFile() + "' differs in content;"
                    + " new: " + workingTreeId
                    + ", old: " + objectId);
    }

    // Dumps the working file's bytes as hex, only when a prefix was given, which happens under
    // trace logging.
    if (changed && infoPrefix != null) {
      final FileInputStream in = new FileInputStream(fileStatus.getFile());
      try {
        logStreamContent(infoPrefix, in);
      } finally {
        in.close();
      }
    }

    return changed;
  }

  private static void logStreamContent(final String message, final InputStream in) throws IOException {
    final StringBuilder builder = new StringBuilder();
    builder.append(message);

    readRawBytes(in, builder);
    log.info(builder.toString());
  }

  private static StringBuilder readRawBytes(final InputStream in, final StringBuilder builder) throws IOException {
    int b = in.read();
    while (b != -1) {
      builder.append(" ");
      StringUtil.appendHex(b, 2, builder);
      b = in.read();
    }
    return builder;
  }

  private static void logIndexBlob(final File repositoryFile,
                                   final RepositoryCache repoCache,
                                   final ObjectId objectId) {

    // log original content from index
    final LocalGitRepository gitRepository = (LocalGitRepository) repoCache.get(repositoryFile);

    try {
      final ObjectLoader loader = gitRepository.getRepository().open(objectId);

      if (loader == null) {
        throw new OperationException("blob " + objectId + " found but could not be loaded");
      }

      logStreamContent("Index:       ", new ByteArrayInputStream(loader.getBytes()));
    } catch (final IOException e) {
      throw new OperationException(e);
    } finally {
      gitRepository.release();
    }
  }

  private static boolean contentDiffers(final ObjectId indexCommitId,
                                        final File file,
                                        final ContentHasher contentHasher,
                                        final boolean ignoreEol,
                                        final Cancellation cancellation) {
    // A missing or non-regular file is reported as not differing.
    if (!file.isFile()) {
      return false;
    }

    // ignoreEol compares with line endings normalized. Otherwise autocrlf decides between AUTO and
    // an exact byte comparison.
    final EolMode eolMode = ignoreEol
                                ? EolMode.TRUE
                                : contentHasher.isAutoCrlf()
                                    ? EolMode.AUTO
                                    : EolMode.FALSE;

    final ObjectId actualObjectId = contentHasher.hash(file, indexCommitId, eolMode, cancellation);
    return !Equality.areEqual(indexCommitId, actualObjectId);
  }

  /**
   * The path bytes of the index entry. JGit 2.3 gives the path only as a string, decoded from
   * UTF-8, so the bytes are its UTF-8 form.
   */
  private static byte[] rawPath(final DirCacheEntry cacheEntry) {
    return Constants.encode(cacheEntry.getPathString());
  }

  private static ObjectId nullIfZero(final ObjectId objectId) {
    return objectId != null && !objectId.equals(ObjectId.zeroId()) ? objectId : null;
  }

  private static boolean modeDiffers(final FileStatus fileStatus, final FileMode fileMode, final boolean fileModeSupported, final boolean symlinksSupported) {
    final FileMode canonicalIndexFileMode = canonicalMode(fileMode, fileModeSupported, symlinksSupported);
    final FileMode canonicalWorkingTreeFileMode = canonicalMode(workingTreeMode(fileStatus), fileModeSupported, symlinksSupported);
    return (canonicalIndexFileMode.getBits() ^ canonicalWorkingTreeFileMode.getBits()) != 0;
  }

  /**
   * When the forceUtf8FilenameEncoding property is set, it overrides the option from LogOptions.
   * Note the inversion: the decodePath flag is true when unicode names are off.
   */
  private static VfsPath toPath(final byte[] rawPath, final boolean unicodeNames) {
    final boolean useUnicodeDecoding = (forcedUnicodeNames != null)
                                           ? !forcedUnicodeNames.booleanValue()
                                           : !unicodeNames;
    return VfsPath.create(IndexPathEncoding.decodePath(rawPath, useUnicodeDecoding));
  }

  private static int computeChangeFlags(final IndexPathState cache,
                                        final FileStatus fileStatus,
                                        final boolean fileModeSupported,
                                        final boolean symlinksSupported,
                                        final boolean commitModificationTime,
                                        final EolMode eolMode,
                                        final long lastModified,
                                        final ContentHasher contentHasher,
                                        final RepositoryCache repositoryCache,
                                        final Cancellation cancellation,
                                        final File rootPath) throws IOException {

    // Entries marked assume-valid are reported unchanged without touching the file system.
    if (cache.isAssumeValid()) {
      if (isTraced(cache.getPath())) {
        log.info(cache.getPath() + ": assume valid");
      }

      return 0;
    }

    // Intent-to-add entries have no real blob yet, so every relevant flag is set and the caller
    // always treats them as modified.
    if (cache.getChangeKind() == IndexChangeKind.intentToAdd) {
      if (isTraced(cache.getPath())) {
        log.info(cache.getPath() + ": intent to add");
      }

      return DATA_CHANGED | TYPE_CHANGED | MODE_CHANGED;
    }

    final int changed = computeFileChanges(cache,
                                            fileStatus,
                                            commitModificationTime,
                                            fileModeSupported,
                                            symlinksSupported,
                                            repositoryCache,
                                            rootPath);
    if (changed != 0 && isTraced(cache.getPath())) {
      log.info(cache.getPath() + ": changed=" + changed);
    }

    // Only a clean stat result is checked for raciness; any other flag already makes the caller
    // look further. A hash mismatch is reported as DATA_CHANGED on top of the stat flags.
    if (changed == 0 && isRacy(cache, lastModified)) {
      if (isTraced(cache.getPath())) {
        log.info(cache.getPath() + ": racy");
      }

      // Old timestamp. Might be racy. So hash for security reasons.

      final boolean changedByHashing = hasContentChanged(fileStatus,
                                                          eolMode,
                                                          cache.getObjectId(),
                                                          contentHasher,
                                                          log.isTraceEnabled() ? "Working Tree:" : null,
                                                          fileStatus.getKind(),
                                                          cancellation);

      if (changedByHashing) {
        return changed | DATA_CHANGED;
      }
    }

    return changed;
  }

  /**
   * Builds the change flags from the stat data alone, without hashing. Modes are canonicalized
   * first, so an executable bit or symlink is ignored when core.filemode or core.symlinks is off.
   */
  private static int computeFileChanges(final IndexPathState cache,
                                        final FileStatus fileStatus,
                                        final boolean honorCTime,
                                        final boolean fileModeSupported,
                                        final boolean symlinksSupported,
                                        final RepositoryCache repositoryCache,
                                        final File rootPath) {

    int changed = 0;

    final FileMode workingTreeFileMode = canonicalMode(workingTreeMode(fileStatus), fileModeSupported, symlinksSupported);
    final FileMode canonicalIndexFileMode = canonicalMode(cache.getFileMode(), fileModeSupported, symlinksSupported);

    if (isRegularFile(canonicalIndexFileMode)) {
      if (!isRegularFile(workingTreeFileMode)) {
        changed |= TYPE_CHANGED;
      }

      if (canonicalIndexFileMode != workingTreeFileMode) {
        if (isTraced(cache.getPath())) {
          log.info(cache.getPath() + ": mode change; canonicalIndexFileMode=" + canonicalIndexFileMode
                       + ";canonicalWorkingTreeFileMode=" + workingTreeFileMode
                       + ";indexFileMode=" + cache.getFileMode()
                       + ";workingTreeFileMode=" + workingTreeMode(fileStatus)
                       + ";fileModeSupported=" + fileModeSupported);
        }

        changed |= MODE_CHANGED;
      }
    } else if (canonicalIndexFileMode == FileMode.SYMLINK) {
      if (workingTreeFileMode != FileMode.SYMLINK) {
        changed |= TYPE_CHANGED;
      }
    } else if (canonicalIndexFileMode == FileMode.GITLINK) {
      if (workingTreeFileMode != FileMode.TREE) {
        // deleted repository
        changed |= TYPE_CHANGED;
      } else {
        final File submodulePath = new File(rootPath, cache.getPath().toString());
        if (!isSubmoduleAtCommit(submodulePath, cache.getObjectId(), repositoryCache)) {
          changed |= DATA_CHANGED;
        }
      }

      return changed;
    }

    if (!timestampsMatch(fileStatus.getLastModified(), cache.getLastModified())) {
      changed |= MTIME_CHANGED;

      if (isTraced(cache.getPath())) {
        log.info(cache.getPath() + ": MTIME_CHANGED"
                     + ", fileTime=" + fileStatus.getLastModified()
                     + ", cacheTime=" + cache.getLastModified()
                     + ", exact=" + exactTimestampComparison);
      }
    }

    // ctime is compared only when core.trustctime is on and the file system reported one; -1 means
    // it is unavailable.
    if (honorCTime && fileStatus.getCreationTime() != -1L && !timestampsMatch(fileStatus.getCreationTime(), cache.getCreationTime())) {
      changed |= CTIME_CHANGED;

      if (isTraced(cache.getPath())) {
        log.info(cache.getPath() + ": CTIME_CHANGED"
                     + ", fileTime=" + fileStatus.getCreationTime()
                     + ", cacheTime=" + cache.getCreationTime()
                     + ", exact=" + exactTimestampComparison);
      }
    }

    // The length is compared as a 32-bit int, matching the width of the index length field, so a
    // file of 4 GiB + 10 bytes compares equal to a recorded length of 10.
    final int size = cache.getLength();
    if (size != (int) fileStatus.getSize()) {
      changed |= DATA_CHANGED;
    }

    // A recorded length of 0 is only believed for the empty blob. Any other blob with length 0 is
    // flagged, so its content is checked rather than trusted.
    if (size == 0 && !Constants.EMPTY_BLOB_ID.equals(cache.getObjectId())) {
      changed |= DATA_CHANGED;
    }

    return changed;
  }

  /*
   * Remove executable if file modes are not supported on volume/filesystem
   */

  private static FileMode canonicalMode(final FileMode fileMode, final boolean fileModeSupported, final boolean symlinksSupported) {
    if (fileMode == FileMode.SYMLINK && !symlinksSupported) {
      if (fileMode == FileMode.EXECUTABLE_FILE && fileModeSupported) {
        return FileMode.EXECUTABLE_FILE;
      }

      return FileMode.REGULAR_FILE;
    }

    if (fileMode == FileMode.EXECUTABLE_FILE && !fileModeSupported) {
      return FileMode.REGULAR_FILE;
    }

    return fileMode;
  }

  private static FileMode workingTreeMode(final FileStatus fileStatus) {
    final FileKind kind = fileStatus.getKind();
    if (kind == FileKind.DIR) {
      return FileMode.TREE;
    }
    if (kind == FileKind.SYMLINK) {
      return FileMode.SYMLINK;
    }
    if (fileStatus.isExecutable()) {
      return FileMode.EXECUTABLE_FILE;
    }
    return FileMode.REGULAR_FILE;
  }

  /**
   * Returns false when the submodule has no HEAD or its repository cannot be read, so the caller
   * reports the submodule as changed. The repository taken from the cache is always released.
   */
  private static boolean isSubmoduleAtCommit(final File submodulePath,
                                             final ObjectId commitId,
                                             final RepositoryCache repositoryCache) {
    boolean result = false;

    final LocalGitRepository repository = (LocalGitRepository) repositoryCache.get(submodulePath);
    try {
      final CommitId submoduleCommitId = repository.getHead();
      if (submoduleCommitId != null) {
        result = Equality.areEqual(submoduleCommitId, CommitIds.toCommitId(commitId));
      }
    } catch (final OperationException ignored) {
    } finally {
      repository.release();
    }

    return result;
  }

  /**
   * Compares a working-tree time with an index time, both in milliseconds. Unless exact comparison
   * is on, a cache time with no millisecond part drops the file time's millisecond part before
   * comparing, so 12345678 matches a cache time of 12345000. A file time with no millisecond part
   * matches a cache time in the same second, so a file time of 12345000 matches a cache time of
   * 12345678.
   */
  private static boolean timestampsMatch(final long fileTime, final long cacheTime) {
    long timeA = fileTime;
    long timeB = cacheTime;

    // Unless exact comparison is requested, tolerate one of the timestamps
    // being rounded to whole seconds.
    if (!exactTimestampComparison) {
      if (timeB % 1000 == 0) {
        timeA -= (timeA % 1000);
      } else if (timeA % 1000 == 0 && timeB - (timeB % 1000) == timeA) {
        return true;
      }
    }

    return timeA == timeB;
  }

  /**
   * An entry is racy when the index file was written no later than the file's recorded mtime. A
   * change made in that same instant cannot be seen from timestamps, so the caller hashes the
   * content instead. An index time of 0 never counts as racy, and submodules are never racy.
   */
  private static boolean isRacy(final IndexPathState cache, final long lastModified) {
    return cache.getFileMode() != FileMode.GITLINK
               && lastModified != 0
               && lastModified <= cache.getLastModified();
  }

  private static boolean isRegularFile(final FileMode fileMode) {
    return fileMode == FileMode.REGULAR_FILE || fileMode == FileMode.EXECUTABLE_FILE;
  }

  static boolean isTree(final FileMode mode) {
    return mode == FileMode.TREE;
  }

  private static boolean isTraced(final VfsPath vfsPath) {
    return tracePath != null && VfsPath.create(tracePath).equals(vfsPath);
  }

  /**
   * The result depends on every index field that affects status. Chaining in the previous stage's
   * digest makes the result for a path cover all of its stages, in order. The shared MessageDigest
   * is reset first, so one instance can be reused for every entry.
   */
  private static ContentDigest computeEntryDigest(final @NotNull DirCacheEntry cacheEntry,
                                                    final ContentDigest previousDigest,
                                                    final @NotNull MessageDigest messageDigest) {
    // Chain the digest of a previous entry (other stage) of the same path
    messageDigest.reset();

    if (previousDigest != null) {
      messageDigest.update(previousDigest.getBytes());
    }

    // The raw SHA-1 id is 20 bytes.
    final byte[] objId = new byte[20]; // Git always uses Hashes of size 20
    cacheEntry.getObjectId().copyRawTo(objId, 0);
    messageDigest.update(objId);

    messageDigest.update(toBytes(cacheEntry.getStage()));
    messageDigest.update(toBytes(cacheEntry.getRawMode()));
    messageDigest.update(cacheEntry.isAssumeValid() ? trueByte : falseByte);
    messageDigest.update(cacheEntry.isUpdateNeeded() ? trueByte : falseByte);
    messageDigest.update(cacheEntry.isIntentToAdd() ? trueByte : falseByte);
    messageDigest.update(cacheEntry.isSkipWorkTree() ? trueByte : falseByte);
    messageDigest.update(cacheEntry.isSmudged() ? trueByte : falseByte);
    messageDigest.update(toBytes(cacheEntry.getLastModified()));
    messageDigest.update(toBytes(cacheEntry.getCreationTime()));
    messageDigest.update(toBytes(cacheEntry.getLength()));

    return ContentDigest.of(messageDigest.digest());
  }

  /**
   * MD5 is only used here to fingerprint index entries, not for security. Every Java platform must
   * provide it, so its absence is treated as an internal error.
   */
  private static MessageDigest createDigest() {
    try {
      return MessageDigest.getInstance("MD5");
    } catch (final NoSuchAlgorithmException ignored) {
      throw new CheckFailedException();
    }
  }

  /**
   * Little-endian, 8 bytes: 0x0102 becomes 02 01 00 00 00 00 00 00. Int arguments are widened to
   * long first, so they also give 8 bytes, with the sign extended.
   */
  private static byte[] toBytes(long l) {
    final byte[] result = new byte[8];
    for (int i = 0; i < 8; i++) {
      result[i] = (byte) l;
      l >>= 8;
    }
    return result;
  }
}
