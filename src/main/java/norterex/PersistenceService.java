package norterex;

/**
 * Opens the stored projects in windows.
 */
public interface PersistenceService {

   /**
    * Opens the project window that the stored state says comes first.
    */
   void openInitial();
}
