package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * What a file list shows, such as the changed files of a commit: loads its rows from the
 * repository. Called off the UI thread.
 */
public interface FileListInput {

  /**
   * Runs off the UI thread; must return a list, empty when there is nothing to show.
   */
  @NotNull
  List<? extends ChangedFileRow> loadItems(@NotNull CacheDir repository, @NotNull RepositoryCache repositoryCache);
}
