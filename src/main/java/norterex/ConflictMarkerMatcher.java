package norterex;

/**
 * Class ConflictMarkerMatcher recognizes the start, separator and end markers of merge conflicts.
 */
final class ConflictMarkerMatcher
      implements ConflictLineMatcher {

   public boolean matchesFirst(String line) {
      // Start and end markers need a trailing space, so a bare marker line does not match; the
      // separator must match exactly.
      return line.startsWith("<<<<<<< ");
   }


   public boolean matchesSecond(String line) {
      return line.equals("=======");
   }


   public boolean matchesThird(String line) {
      return line.startsWith(">>>>>>> ");
   }
}
