package norterex;

import java.util.Comparator;

/**
 * Orders route paths by ascending track index. addLine uses it to keep lines sorted.
 */
class RoutePathLaneComparator implements Comparator {
   final RouteEndpoint row;

   RoutePathLaneComparator(RouteEndpoint row) {
      this.row = row;
   }

   public int compareLines(RoutePath track1, RoutePath track2) {
      return Equality.compare(trackIndex(track1), trackIndex(track2));
   }

   /**
    * The index of the path's lane; a path without a lane yet sorts first.
    */
   private static int trackIndex(RoutePath track) {
      Lane lane = track.getLane();
      // Example: lanes 2 and 0 sort as 0, then 2.
      return lane == null ? -1 : lane.getIndex();
   }

   /**
    * Raw Comparator: an element that is not a RoutePath fails with ClassCastException.
    */
   public int compare(Object first, Object second) {
      return this.compareLines((RoutePath)first, (RoutePath)second);
   }
}
