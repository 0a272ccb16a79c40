package norterex;

import java.util.Comparator;

/**
 * Orders route paths by ascending track index. addLine uses it to keep lines sorted.
 */
class LineComparator2 implements Comparator {
   final RouteEndpoint row;

   LineComparator2(RouteEndpoint row) {
      this.row = row;
   }

   public int compareLines(RoutePath track1, RoutePath track2) {
      return Equality.compare(track1.getTrack().getIndex(), track2.getTrack().getIndex());
   }

   public int compare(Object first, Object second) {
      return this.compareLines((RoutePath)first, (RoutePath)second);
   }
}
