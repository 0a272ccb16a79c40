package norterex;

import java.io.IOException;

/**
 * A line of a state file that does not start with the prefix its position requires.
 */
public class InvalidPrefixException extends IOException {

   /**
    * Extends IOException, so callers reading the file handle it along with their other read
    * errors.
    */
   public InvalidPrefixException(String message) {
      super(message);
   }
}
