package norterex;

import java.util.Collection;

/**
 * Told when content changed: a tree's items, or the paths that a repository operation changed.
 */
public interface ChangeNotifier {

   /**
    * The content changed.
    */
   void notifyChange();

   /**
    * Same as {@link #notifyChange()}, under the name some senders use.
    */
   default void fire() {
      notifyChange();
   }

   /**
    * A repository operation changed the given paths; by default this counts as any other change.
    *
    * @param paths     the paths the operation changed
    * @param type      what was done to them, such as {@link ChangeType#STAGE}
    * @param recursive whether everything below the paths changed too
    */
   default void notifyChanged(Collection paths, ChangeType type, boolean recursive) {
      // Implementations that only need to know that something changed need not override this;
      // paths, type and recursive are dropped.
      notifyChange();
   }
}
