package norterex;

import java.util.Collection;

/**
 * Told by a repository operation which paths it changed and how, so views refresh them.
 */
public interface ChangeNotifier {

   /**
    * @param paths     the paths the operation changed
    * @param type      what was done to them, such as {@link ChangeType#STAGE}
    * @param recursive whether everything below the paths changed too
    */
   void notifyChanged(Collection paths, ChangeType type, boolean recursive);
}
