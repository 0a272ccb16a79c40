package norterex;

/**
 * The services a project scope gives its views: events, time, file system and status.
 */
public interface ScopeServices {
   EventBus getEventBus();

   Clock getClock();

   FileSystemService getFileSystem();

   StatusTracker getStatusTracker();

   ScopeTimer getTimer();

   RepoStore getRepoStore();

   ProgressMonitor getCommandRunner();

   BinaryDetector getHistoryLoader();
}
