package norterex;

import java.io.IOException;

/**
 * An HTTP request that the server answered with an error status, such as 401 or 404.
 */
public class HttpStatusException extends IOException {
   /**
    * Kept apart from the message so callers can branch on the code, e.g. 401 against 404.
    */
   private final int statusCode;

   public HttpStatusException(int statusCode, String message) {
      super(message);
      this.statusCode = statusCode;
   }

   public int getStatusCode() {
      return statusCode;
   }
}
