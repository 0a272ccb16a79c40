package norterex;

import java.io.File;

public final class HgRepositoryWatcher extends ChangeClassifier {
   /**
    * Classifies a raw file event using a fresh watcher each call, so no state carries over between
    * calls.
    */
   public static ChangeClassification statusOfEvent(FileChangeEvent event) {
      HgRepositoryWatcher watcher = new HgRepositoryWatcher();
      watcher.process(event);
      ChangeClassification result = watcher.getResult();
      if(result == null) {
         throw new IllegalStateException("@NotNull method must not return null");
      } else {
         return result;
      }
   }

   public static ChangeClassification statusOf(VfsPath path, Depth depth) {
      HgRepositoryWatcher watcher = new HgRepositoryWatcher();
      watcher.classify(path, depth);
      ChangeClassification result = watcher.getResult();
      if(result == null) {
         throw new IllegalStateException("@NotNull method must not return null");
      } else {
         return result;
      }
   }

   public static void register(File root, WatchRequestCollector collector) {
      if(root == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if(collector == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else {
         // Watches the whole control directory recursively so that changes to state files are
         // seen.
         File controlDir = new File(root, GitDetector.CONTROL_DIR.getRelativePath());
         WatchRequests.add(collector, new WatchRequest(controlDir, Depth.INFINITY));
      }
   }

   @Override
   protected void classify(VfsPath path, Depth depth) {
      VfsPath firstSegment = path.getFirstSegment();
      if(firstSegment != null && firstSegment.equals(GitDetector.CONTROL_DIR)) {
         // The control directory itself with a non-empty depth may contain anything, so both kinds
         // of change are flagged.
         if(path.equals(GitDetector.CONTROL_DIR) && depth != Depth.EMPTY) {
            this.markStateChanged();
            this.markControlFilesChanged();
         } else {
            VfsPath relativePath = Guard.requireNonNull(path.relativize(GitDetector.CONTROL_DIR));
            String fileName = relativePath.getName();
            // Names starting with "dirstate" or "branch" change working-copy state; other control
            // files only change configuration.
            if(!fileName.startsWith("dirstate") && !fileName.startsWith("branch")) {
               this.markControlFilesChanged();
            } else {
               this.markStateChanged();
            }
         }

      } else {
         // Anything outside the control directory counts as a plain file change.
         this.markFilesChanged();
      }
   }
}
