package norterex;

/**
 * A checked exception that carries only a message, so callers must catch or declare it.
 */
final class ToolConfigException extends Exception {
   public ToolConfigException(String message) {
      super(message);
   }
}
