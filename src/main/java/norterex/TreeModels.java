package norterex;

import java.util.Collections;
import java.util.List;

/**
 * Models that file trees start with.
 */
public final class TreeModels {
   /**
    * No files: a tree that shows nothing until its input is set.
    */
   public static final List EMPTY = Collections.emptyList();

   /**
    * Holds constants only. EMPTY is immutable, so every tree may share it.
    */
   private TreeModels() {
   }
}
