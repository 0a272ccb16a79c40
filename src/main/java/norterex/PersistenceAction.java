package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Menu action that opens the stored projects' window.
 */
final class PersistenceAction extends UiAction {
   private final RepoModel model;
   private final PersistenceService persistence;
   private final RepoServices services;

   PersistenceAction(@NotNull RepoModel model, @NotNull PersistenceService persistence, @NotNull RepoServices services) {
      this.model = model;
      this.persistence = persistence;
      this.services = services;
      // Enabled from the start, with no condition to check.
      setEnabled(true);
   }

   @Override
   protected void execute() {
      persistence.openInitial();
   }
}
