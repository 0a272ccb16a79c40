package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Gathers the watch requests that repositories register for their roots.
 */
public interface WatchRequestCollector {
   /**
    * WatchRequests.add passes requests here with their file made absolute.
    */
   void addRequest(@NotNull WatchRequest request);
}
