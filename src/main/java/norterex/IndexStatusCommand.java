package norterex;

import java.io.File;
import java.io.PrintStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import joptsimple.OptionParser;
import joptsimple.OptionSet;
import joptsimple.OptionSpec;

import lombok.SneakyThrows;

import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectDatabase;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectLoader;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows the Git index or the Git status of a directory.
 */
public final class IndexStatusCommand {

  /**
   * SimpleDateFormat is not thread-safe, so this shared instance must only be used from one thread
   * at a time.
   */
  private static final DateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

  private OptionSpec listIndexSpec;
  private OptionSpec statusSpec;

  public void registerOptions(OptionParser parser) {

    listIndexSpec = parser.accepts("list-index",
                                                           "list the files of the Git index of the given directory")
        .withOptionalArg().describedAs("repository-root");

    statusSpec = parser.accepts("status", "shows the Git status of the given directory").withOptionalArg()
        .describedAs("repository-root");
  }

  /**
   * Only the first matching option runs; if both are given, only the index listing is printed.
   * Returns false when neither option is present.
   */
  public boolean handle(OptionSet options, ServiceFactory miniFactory, @Nullable File currentDirectory) {

    if (options.has(listIndexSpec)) {
      listIndex(resolveDirectory(listIndexSpec, options, currentDirectory), miniFactory);
      return true;
    }

    if (options.has(statusSpec)) {
      printStatus(resolveDirectory(statusSpec, options, currentDirectory), miniFactory, System.out);
      return true;
    }

    return false;
  }

  /**
   * Without a value the current directory is used; if that is also null the process exits with
   * status -1.
   */
  @NotNull
  private File resolveDirectory(@NotNull final OptionSpec optionSpec, final OptionSet options,
                                @Nullable final File fallbackDirectory) {
    final String result = (String) options.valueOf(optionSpec);
    if (result == null) {
      if (fallbackDirectory == null) {
        System.err.println("expected directory after the " + optionSpec.toString() + " command");
        System.exit(-1);
      }

      if (fallbackDirectory != null) {
        return fallbackDirectory;
      }
    }
    else {
      final File file = resolvePath(result, fallbackDirectory);
      if (file != null) {
        return file;
      }
    }

    throw new IllegalStateException("@NotNull method must not return null");
  }

  /** Resolves a path relative to a given directory. */
  @NotNull
  private File resolvePath(@NotNull final String relativePath, @Nullable final File currentDirectory) {
    final File localRoot = new File(relativePath);
    if (!localRoot.isAbsolute() && currentDirectory != null) {
      final File result = new File(currentDirectory, localRoot.getPath());
      if (result != null) {
        return result;
      }
    }
    else if (localRoot != null) {
      return localRoot;
    }

    throw new IllegalStateException("@NotNull method must not return null");
  }

  @SneakyThrows
  private static void listIndex(final File localRoot, final ServiceFactory miniFactory) {
    final LocalGitRepository repository =
        new RepositoryLoader(miniFactory.getLocator().getViewState().getGitExe())
            .load(localRoot);
    final Repository r = repository.getRepository();
    final DirCache cache = new DirCache(r.getIndexFile(), r.getFS());
    cache.read();

    // Reading object sizes opens every blob, so this can be switched off through a system property
    // to list large indexes faster.
    final boolean queryRepository = SystemProperties.getBooleanProperty("listIndex.queryRepository", true);

    for (int i = 0; i < cache.getEntryCount(); i++) {
      final DirCacheEntry entry = cache.getEntry(i);
      final StringBuilder builder = new StringBuilder();
      builder.append(entry.getFileMode());
      builder.append("  ");
      builder.append(entry.getObjectId().getName());

      if (queryRepository) {
        final String size = entry.getFileMode() == FileMode.GITLINK
                            ? ""
                            : String.valueOf(getObjectSize(repository, entry.getObjectId()));

        builder.append("  ");
        // Sizes and lengths are right-aligned in 12 columns, e.g. 42 becomes ten spaces followed
        // by 42.
        builder.append(StringUtil.padAt(size, 12, 0, ' '));
      }

      builder.append("  ");
      builder.append(entry.getStage());
      builder.append("  ");
      builder.append(StringUtil.padAt(String.valueOf(entry.getLength()), 12, 0, ' '));
      builder.append("  ");
      builder.append(timestampFormat.format(entry.getLastModified()));
      builder.append("  ");
      // Five flag columns, each a letter or a space, keep the path column aligned.
      builder.append(entry.isAssumeValid() ? "V" : " ");
      builder.append(entry.isIntentToAdd() ? "A" : " ");
      builder.append(entry.isSkipWorkTree() ? "S" : " ");
      builder.append(entry.isSmudged() ? "!" : " ");
      builder.append(entry.isUpdateNeeded() ? "U" : " ");
      builder.append("  ");
      builder.append(entry.getPathString());

      System.out.println(builder.toString());
    }
  }

  /** Returns the size of a Git object. */
  @SneakyThrows
  private static int getObjectSize(final LocalGitRepository repository, final ObjectId id) {
    final ObjectDatabase database = repository.getRepository().getObjectDatabase();
    final ObjectLoader loader = database.open(id);

    // The size is read from the object header, so the content is not loaded into memory.
    return (int) loader.getSize();
  }

  private static void printStatus(final File localRoot, final ServiceFactory miniFactory,
                                  final PrintStream output) {
    final ServiceLocator locator = miniFactory.getLocator();
    final RepositoryLoader repository = new RepositoryLoader(locator.getViewState().getGitExe());
    final RepositorySettings repositorySettings =
        new RepositorySettings(locator.getViewState().getGitExe(),
                                                            TimeSource.get(),
                                                            EnvironmentMode.DEFAULT,
                                                            OutputMode.DEFAULT);

    final List<File> directories = new ArrayList<>();

    directories.add(localRoot);

    // Totals across all scanned repositories; the overall line is only printed if more than one
    // directory was scanned.
    long elapsedTimes = 0;
    int fileCount = 0;
    boolean isMultiple = false;

    // nested repositories found while scanning are appended to the queue
    while (!directories.isEmpty()) {
      // Removing from the front gives breadth-first order; the listener appends nested
      // repositories found during the scan.
      final File directory = directories.remove(0);
      final long start = System.currentTimeMillis();

      final LocalGitRepository localRepository = repository.load(directory);
      final MyMacEventFilter myMacEventFilter =
          MyMacEventFilter.create(PathFilter.of(new PathDepth(VfsPath.ROOT, Depth.FULL)),
                                  new StatusCommand(localRepository, repositorySettings,
                                                                                                  GitFeatures.forExecutable(
                                                                                                             repositorySettings.getGitExecutable()),
                                                                                                  true),
                                                           ScanMode.DEFAULT);

      final String prefix = "Scanning " + directory;

      output.println(StringUtil.padRight("", prefix.length(), '-'));
      output.println(prefix);
      // A one-element array lets the listener increment the count it shares with this method.
      final int[] count = { 0 };
      myMacEventFilter.scan(myMacEventFilter.getRoot(), new ScanListener(count, output, directories, directory));

      final long elapsed = System.currentTimeMillis() - start;
      elapsedTimes += elapsed;
      output.println("Scanning of " + count[0] + " files took " + elapsed + "ms.");
      fileCount += count[0];
      // Set once any nested repository was queued, which marks the run as covering several
      // directories.
      isMultiple |= !directories.isEmpty();
    }

    if (isMultiple) {
      output.println("Overall scanning of " + fileCount + " files took " + elapsedTimes + "ms.");
    }
  }

}
