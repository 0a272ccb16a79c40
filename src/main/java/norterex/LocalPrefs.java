package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Starts cloning a repository into a new local working tree, asking the user for the source.
 */
public interface LocalPrefs {

   /**
    * Takes the context of the window the clone is started from.
    */
   void startClone(@NotNull Context context);
}
