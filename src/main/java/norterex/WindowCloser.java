package norterex;

/**
 * Closes the window that an action belongs to.
 */
public interface WindowCloser {
   /**
    * Called by an action to close its own window.
    */
   void closeWindow();
}
