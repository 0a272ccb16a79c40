package norterex;

/**
 * Keeps the file status of the working trees up to date; the status action asks it to scan
 * again.
 */
public interface StatusTracker {

   /**
    * Scans the status of the tracked working trees again.
    */
   void refresh();
}
