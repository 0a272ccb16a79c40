package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What a Mercurial revision request reads the history with: the Mercurial executable and its
 * environment, the history defaults and the local settings of the scope.
 */
public final class HistoryModel {
   @NotNull
   private final HgExecutable source;
   @NotNull
   private final HistoryDefaults defaults;
   @NotNull
   private final LocalSettings localSettings;

   /**
    * Stores the executable, the defaults and the settings as they are given; none may be null.
    */
   public HistoryModel(@NotNull HgExecutable source, @NotNull HistoryDefaults defaults, @NotNull LocalSettings localSettings) {
      this.source = source;
      this.defaults = defaults;
      this.localSettings = localSettings;
   }
}
