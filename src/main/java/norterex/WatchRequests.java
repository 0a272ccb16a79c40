package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Helpers for registering watch requests.
 */
public final class WatchRequests {
   /**
    * Holds only static helpers and is never instantiated.
    */
   private WatchRequests() {
   }

   /**
    * Hands the request on with an absolute file, so that requests for one file made through
    * different relative paths are equal.
    */
   public static void add(@NotNull WatchRequestCollector collector, @NotNull WatchRequest request) {
      File file = request.getFile();
      // An absolute request is passed on unchanged; otherwise a new request keeps the same depth.
      collector.addRequest(file.isAbsolute() ? request : new WatchRequest(file.getAbsoluteFile(), request.getDepth()));
   }
}
