package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Menu action that scans the file status of the open repository again: the window's status source
 * and, where it is another one, the status provider of the services.
 */
final class StatusAction extends UiAction {
   private final RepoModel model;
   private final ApplicationContext repositoryProvider;
   private final StatusTracker statusSource;
   private final StatusTracker statusProvider;

   StatusAction(@NotNull RepoModel model, @NotNull ApplicationContext repositoryProvider, @NotNull StatusTracker statusSource,
         @NotNull StatusTracker statusProvider) {
      this.model = model;
      this.repositoryProvider = repositoryProvider;
      this.statusSource = statusSource;
      this.statusProvider = statusProvider;
      // Enabled from the start, because execute itself returns early when no repository is open.
      setEnabled(true);
   }

   @Override
   protected void execute() {
      // Without an open repository there is no status to scan.
      if (repositoryProvider.getRepository() == null) {
         return;
      }
      statusSource.refresh();
      // The same tracker may serve as both. Comparing by identity keeps one action from scanning
      // it twice.
      if (statusProvider != statusSource) {
         statusProvider.refresh();
      }
   }
}
