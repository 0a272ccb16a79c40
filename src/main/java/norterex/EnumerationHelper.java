package norterex;

import java.util.Collections;
import java.util.Set;

/**
 * Flag sets handed to the resolvers and scans.
 */
final class EnumerationHelper
{
   private EnumerationHelper()
   {
   }

   /**
    * A set with no flag in it, read-only so that a caller cannot fill the shared instance.
    */
   public static Set emptyFlags()
   {
      // The shared empty set is immutable; adding to it throws UnsupportedOperationException.
      return Collections.emptySet();
   }
}
