package norterex;

/**
 * Raised when a URL that should be a directory names a file.
 */
public final class ServerSideFileException extends VcsException {
   public ServerSideFileException(String location) {
      super("'" + location + "' points to a server-side file.");
   }
}
