package norterex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import lombok.SneakyThrows;
import org.eclipse.jgit.lib.PersonIdent;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.hg.core.HgChangeset;
import org.tmatesoft.hg.core.HgLogCommand;
import org.tmatesoft.hg.core.HgStatus;
import org.tmatesoft.hg.core.HgStatusCommand;
import org.tmatesoft.hg.core.HgStatusHandler;
import org.tmatesoft.hg.core.Nodeid;
import org.tmatesoft.hg.repo.HgChangelog;
import org.tmatesoft.hg.repo.HgLookup;
import org.tmatesoft.hg.repo.HgMergeState;
import org.tmatesoft.hg.repo.HgRepository;
import org.tmatesoft.hg.util.Outcome;
import org.tmatesoft.hg.util.Pair;
import org.tmatesoft.hg.util.Path;

/**
 * A session on the Mercurial repository at a root directory: finds control directories, opens
 * the repository with hg4j on demand and answers what the log, the repository snapshot and the
 * history rewriting ask of it. The opened repository is cached until reset() or the last close().
 */
public final class GitDetector {
  /**
   * The control directory of a Mercurial working copy, relative to its root.
   */
  public static final VfsPath CONTROL_DIR = VfsPath.create(".hg");

  @NotNull
  private final File root;
  @Nullable
  private HgRepository repository;
  private int openCount;

  public GitDetector(@NotNull File root) {
    // Checked explicitly because the annotation alone does not stop a null at run time.
    if (root == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    this.root = root;
  }

  /**
   * The control directory of the repository that holds the file, searching upwards; null when
   * the file is in no Mercurial working copy.
   */
  @Nullable
  public static File find(@NotNull File file) {
    final File root = findMercurialRoot(file);
    return root != null ? new File(root, CONTROL_DIR.getName()) : null;
  }

  /**
   * The root of the Mercurial working copy that holds the file, searching upwards from it; null
   * when there is none. A file inside a control directory belongs to the working copy around it.
   */
  @Nullable
  public static File findMercurialRoot(@NotNull File file) {
    // The file is made absolute so that getParentFile climbs to the file-system root, where null
    // ends the search.
    for (File dir = file.getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
      // A directory named .hg is never a root itself. For /w/.hg/store the search skips /w/.hg and
      // returns /w.
      if (!dir.getName().equals(CONTROL_DIR.getName()) && new File(dir, CONTROL_DIR.getName()).isDirectory()) {
        return dir;
      }
    }
    return null;
  }

  /**
   * Whether the directory is the root of a Mercurial working copy or, with searchUpwards, lies
   * inside one.
   */
  public static boolean isMercurial(@NotNull File dir, boolean searchUpwards) {
    if (searchUpwards) {
      return findMercurialRoot(dir) != null;
    }
    // Without searchUpwards, only the directory itself is checked, not its parents.
    return new File(dir, CONTROL_DIR.getName()).isDirectory();
  }

  @NotNull
  public File getRoot() {
    return root;
  }

  /**
   * Opens the session; each open needs a close.
   */
  public synchronized void open() {
    // Opening only counts. The repository is read lazily by getRepository.
    openCount++;
  }

  /**
   * Closes the session; the last close releases the repository.
   */
  public synchronized void close() {
    // Extra closes never take the count below zero.
    if (openCount > 0) {
      openCount--;
    }
    // Reached by the last close, and also by any close made while no open is outstanding.
    if (openCount == 0) {
      repository = null;
    }
  }

  /**
   * Drops the repository read so far, so the next call reads it again from disk; used after
   * commands changed the repository behind the session's back.
   */
  public synchronized void reset() {
    // Unlike close, this ignores the open count. A session still open reads the repository again
    // on its next use.
    repository = null;
  }

  public boolean hasRepository() {
    // Checks the root alone, not its parents.
    return isMercurial(root, false);
  }

  /**
   * The hg4j repository of the root, opened on first use.
   */
  @NotNull
  @SneakyThrows
  public synchronized HgRepository getRepository() {
    // Checked exceptions from detect pass through undeclared. The lookup runs under the lock, so
    // concurrent callers share one repository object.
    if (repository == null) {
      repository = new HgLookup().detect(root);
    }
    return repository;
  }

  public boolean isRebasing() {
    return new File(getControlDir(), "rebasestate").isFile();
  }

  public boolean isCherryPicking() {
    return new File(getControlDir(), "graftstate").isFile();
  }

  public boolean isMerging() {
    final HgMergeState mergeState = getRepository().getMergeState();
    // The repository object is kept between calls, so the merge state is read again before it is
    // asked.
    mergeState.refresh();
    return mergeState.isMerging();
  }

  /**
   * True while the repository holds no changeset, so nothing has been committed or merged into
   * it yet; the repository snapshot keeps it as its empty flag.
   */
  public boolean isMergeInProgress() {
    // Depends only on the changeset count; the merge state is not consulted.
    return getRepository().getChangelog().getRevisionCount() == 0;
  }

  /**
   * The named branch of the working copy.
   */
  @NotNull
  public Branch getCurrentBranch() {
    return new Branch(getRepository().getWorkingCopyBranchName());
  }

  /**
   * The first parent of the working copy, or null before the first commit.
   */
  @Nullable
  public CommitId getWorkingCopyParent() {
    final Pair<Nodeid, Nodeid> parents = getRepository().getWorkingCopyParents();
    final Nodeid first = parents.first();
    // A missing first parent, or one that reports isNull, counts as none, as before the first
    // commit.
    return first == null || first.isNull() ? null : CommitIds.fromNodeid(first);
  }

  /**
   * The revision number of the working copy's first parent, -1 before the first commit.
   */
  public int getHeadRevision() {
    final CommitId parent = getWorkingCopyParent();
    return parent != null ? getRevisionIndex(parent) : -1;
  }

  /**
   * The revision number of the commit in this repository.
   */
  public int getRevisionIndex(@NotNull CommitId commitId) {
    return getRepository().getChangelog().getRevisionIndex(CommitIds.toNodeid(commitId));
  }

  /**
   * The changeset at revision 0, or null when the repository is empty.
   */
  @Nullable
  public CommitId getFirstCommit() {
    final HgChangelog changelog = getRepository().getChangelog();
    return changelog.getRevisionCount() == 0 ? null : CommitIds.fromNodeid(changelog.getRevision(0));
  }

  /**
   * The changeset with the given revision number, with its files.
   */
  @NotNull
  @SneakyThrows
  public HgChangeset getChangeset(int revision) {
    // A range from the revision to itself asks for exactly that one changeset.
    final List<HgChangeset> changesets = new HgLogCommand(getRepository()).range(revision, revision).execute();
    if (changesets.isEmpty()) {
      throw new OperationException("Revision " + revision + " not found in '" + root + "'.");
    }
    return changesets.get(0);
  }

  /**
   * The commit at the given revision number.
   */
  @NotNull
  public CommitInfo commitAt(int revision) {
    final HgChangeset changeset = getChangeset(revision);
    final HgChangelog changelog = getRepository().getChangelog();
    final List parents = new ArrayList(2);
    // A negative parent revision means that parent is absent. A root changeset gets no parents; a
    // merge gets two.
    if (changeset.getFirstParentRevision() >= 0) {
      parents.add(CommitIds.fromNodeid(changelog.getRevision(changeset.getFirstParentRevision())));
    }
    if (changeset.getSecondParentRevision() >= 0) {
      parents.add(CommitIds.fromNodeid(changelog.getRevision(changeset.getSecondParentRevision())));
    }
    // Mercurial records one user per changeset, so author and committer get the same identity.
    final PersonIdent person = toPersonIdent(changeset.getUser(), changeset.getDate().getRawTime(), changeset.getDate().getTimeZoneOffset());
    // The manifest revision stands where a Git commit has its tree id.
    return new CommitInfo(CommitIds.fromNodeid(changeset.getNodeid()), CommitIds.fromNodeid(changeset.getManifestRevision()), person, person,
                          changeset.getComment(), null, parents);
  }

  /**
   * The rebase in progress as a pair: the working copy parent it started from and the revision
   * it rebases onto; null when no rebase is in progress.
   */
  @Nullable
  @SneakyThrows
  public Listing getMergeListing() {
    final File state = new File(getControlDir(), "rebasestate");
    if (!state.isFile()) {
      return null;
    }
    final List<String> lines = readLines(state);
    // A state file with fewer than two lines counts as no rebase in progress.
    if (lines.size() < 2) {
      return null;
    }
    // Only the first two lines are used; any further lines are ignored.
    return new Listing(toCommitId(lines.get(0)), toCommitId(lines.get(1)));
  }

  public boolean hasPhaseRoots() {
    return new File(getControlDir(), "store/phaseroots").isFile();
  }

  /**
   * The tip of the repository; the phase roots read for one tip stay valid until it changes.
   */
  @Nullable
  public CommitId getPhaseRootId() {
    final HgChangelog changelog = getRepository().getChangelog();
    final int last = changelog.getLastRevision();
    // An empty changelog has last revision -1, which gives null.
    return last < 0 ? null : CommitIds.fromNodeid(changelog.getRevision(last));
  }

  /**
   * The changed files of the working copy, each path with the kind of its change; a file that a
   * merge left unresolved is conflicting.
   */
  @NotNull
  @SneakyThrows
  public Map getFileStatuses() {
    final Map statuses = new HashMap();
    new HgStatusCommand(getRepository()).defaults().execute(new HgStatusHandler() {
      public void status(HgStatus status) {
        statuses.put(VfsPath.create(status.getPath().toString()), status.getKind());
      }

      public void error(Path file, Outcome outcome) {
        // A path that could not be checked maps to its Outcome instead of a status kind, so the
        // map values are of mixed type.
        statuses.put(VfsPath.create(file.toString()), outcome);
      }
    });
    final HgMergeState mergeState = getRepository().getMergeState();
    mergeState.refresh();
    // Runs after the status pass so that an unresolved conflict replaces whatever kind the file
    // got there.
    for (HgMergeState.Entry conflict : mergeState.getConflicts()) {
      if (conflict.getState() == HgMergeState.Kind.Unresolved) {
        statuses.put(VfsPath.create(conflict.getActualFile().toString()), FileStatus.CONFLICTING);
      }
    }
    return statuses;
  }

  /**
   * The bookmarks of the repository, the active one and the working copy parent, read now.
   */
  @NotNull
  @SneakyThrows
  public RepoSnapshot getSnapshot() {
    final List bookmarks = new ArrayList();
    final File bookmarksFile = new File(getControlDir(), "bookmarks");
    if (bookmarksFile.isFile()) {
      for (String line : readLines(bookmarksFile)) {
        final int space = line.indexOf(' ');
        // Lines of another form are skipped.
        if (space == 40) {
          // A line is 40 hex characters, one space, then the name, so the space is at index 40 and
          // the name starts at 41.
          bookmarks.add(new Bookmark(line.substring(41).trim(), toCommitId(line.substring(0, 40))));
        }
      }
    }
    Bookmark active = null;
    final String activeName = readActiveBookmark();
    // There is no break, so the last bookmark with the active name wins.
    for (Object bookmark : bookmarks) {
      if (((Bookmark) bookmark).getName().getShortName().equals(activeName)) {
        active = (Bookmark) bookmark;
      }
    }
    // Everything is read now and captured in finals. Later changes on disk do not show in this
    // snapshot.
    final Bookmark activeBookmark = active;
    final CommitId current = getWorkingCopyParent();
    final CommitId tip = getPhaseRootId();
    // Callers cannot change the returned bookmark list.
    final List bookmarkList = Collections.unmodifiableList(bookmarks);
    return new RepoSnapshot() {
      public Object getBase() {
        return tip;
      }

      public List getBookmarks() {
        return bookmarkList;
      }

      public Bookmark getActive() {
        return activeBookmark;
      }

      public CommitId getCurrent() {
        return current;
      }
    };
  }

  /**
   * The configuration of the repository as Mercurial reads it: the user's file first, the
   * repository's own file over it.
   */
  @NotNull
  @SneakyThrows
  public Config getConfig() {
    final Map extensions = new LinkedHashMap();
    // The user file is read first so the repository's hgrc overrides entries of the same name.
    // LinkedHashMap keeps the position of first appearance.
    readExtensions(new File(System.getProperty("user.home"), ".hgrc"), extensions);
    readExtensions(new File(getControlDir(), "hgrc"), extensions);
    return new Config(new ExtensionsConfig(extensions));
  }

  /**
   * The state that the extensions which rewrite history (mq, strip) change besides the
   * changesets: the active bookmark.
   */
  @NotNull
  @SneakyThrows
  public Owner getExtensionsOwner() {
    final String active = readActiveBookmark();
    // With no active bookmark, the owner carries null branch info.
    return new Owner(active != null ? new BranchRef(new Branch(active)) : null);
  }

  @Override
  public String toString() {
    return root.getPath();
  }

  @NotNull
  private File getControlDir() {
    return new File(root, CONTROL_DIR.getName());
  }

  @Nullable
  private String readActiveBookmark() throws IOException {
    // Mercurial before 3.5 keeps the active bookmark in bookmarks.current, later versions in
    // bookmarks.active.
    File file = new File(getControlDir(), "bookmarks.current");
    // When both files exist, bookmarks.current is used.
    if (!file.isFile()) {
      file = new File(getControlDir(), "bookmarks.active");
    }
    if (!file.isFile()) {
      return null;
    }
    final List<String> lines = readLines(file);
    // Only the first line counts. A missing, empty or blank first line means no active bookmark.
    return lines.isEmpty() || lines.get(0).trim().length() == 0 ? null : lines.get(0).trim();
  }

  private static void readExtensions(@NotNull File file, @NotNull Map extensions) throws IOException {
    if (!file.isFile()) {
      return;
    }
    boolean inSection = false;
    for (String line : readLines(file)) {
      final String trimmed = line.trim();
      // Blank lines and lines starting with # or ; are comments.
      if (trimmed.length() == 0 || trimmed.startsWith("#") || trimmed.startsWith(";")) {
        continue;
      }
      if (trimmed.startsWith("[")) {
        // Every header ends the current section. Only an exact "[extensions]" header, after
        // trimming, starts one that is read.
        inSection = trimmed.equals("[extensions]");
        continue;
      }
      if (!inSection) {
        continue;
      }
      final int separator = trimmed.indexOf('=');
      // For "hgext.mq = " the key becomes "mq", with the 6-character prefix removed, and the path
      // is "". A line without '=' also gets an empty path.
      final String name = (separator < 0 ? trimmed : trimmed.substring(0, separator)).trim();
      final String path = separator < 0 ? "" : trimmed.substring(separator + 1).trim();
      // hgext.name and hgext/name name the bundled extension itself.
      extensions.put(name.startsWith("hgext.") || name.startsWith("hgext/") ? name.substring(6) : name, path);
    }
  }

  @NotNull
  private static List<String> readLines(@NotNull File file) throws IOException {
    final List<String> lines = new ArrayList<String>();
    // Files are decoded as UTF-8, and the reader is closed even when reading fails.
    final BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
    try {
      for (String line = reader.readLine(); line != null; line = reader.readLine()) {
        lines.add(line);
      }
    } finally {
      reader.close();
    }
    return lines;
  }

  @NotNull
  private static CommitId toCommitId(@NotNull String hex) {
    // Surrounding whitespace is trimmed before the hex is parsed.
    return CommitIds.fromNodeid(Nodeid.fromAscii(hex.trim()));
  }

  /**
   * Splits a Mercurial user such as "Jane Doe <jane@example.org>" into name and e-mail.
   */
  @NotNull
  private static PersonIdent toPersonIdent(@NotNull String user, long time, int timeZoneOffset) {
    final int open = user.indexOf('<');
    // The search for '>' starts after '<'. Without '<', its result goes unused.
    final int close = user.indexOf('>', open + 1);
    final String name = open >= 0 ? user.substring(0, open).trim() : user.trim();
    // Without '<', the whole user is the name. A '<' with no later '>' leaves the e-mail empty.
    final String email = open >= 0 && close > open ? user.substring(open + 1, close).trim() : "";
    // Mercurial stores the offset in seconds west of UTC.
    final TimeZone zone = TimeZone.getTimeZone(java.time.ZoneOffset.ofTotalSeconds(-timeZoneOffset));
    // The stored offset is negated, e.g. -3600 seconds gives +01:00. An offset beyond 18 hours
    // makes ZoneOffset throw.
    return new PersonIdent(name, email, new Date(time), zone);
  }

  /**
   * The configuration sections of a repository that the program reads.
   */
  public static final class Config {
    @NotNull
    private final ExtensionsConfig extensionsConfig;

    Config(@NotNull ExtensionsConfig extensionsConfig) {
      this.extensionsConfig = extensionsConfig;
    }

    @NotNull
    public ExtensionsConfig getExtensionsConfig() {
      return extensionsConfig;
    }
  }

  /**
   * What history rewriting has to put back on the repository afterwards.
   */
  public static final class Owner {
    @Nullable
    private final BranchRef branchInfo;

    Owner(@Nullable BranchRef branchInfo) {
      this.branchInfo = branchInfo;
    }

    /**
     * The active bookmark, or null when none is active.
     */
    @Nullable
    public BranchRef getBranchInfo() {
      return branchInfo;
    }
  }
}
