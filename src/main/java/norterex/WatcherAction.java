package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Holds the repository watcher of the window for the lifetime of the menu builder that registers
 * it; the other actions reach the watcher through it.
 */
final class WatcherAction extends UiAction {
   private final RepoModel model;
   private final RepositoryWatcher watcher;
   private final RepoServices services;

   WatcherAction(@NotNull RepoModel model, @NotNull RepositoryWatcher watcher, @NotNull RepoServices services) {
      this.model = model;
      this.watcher = watcher;
      this.services = services;
   }

   /**
    * The watcher given at construction is never replaced, so every caller reaches the same
    * instance.
    */
   @NotNull
   public RepositoryWatcher getWatcher() {
      return watcher;
   }
}
