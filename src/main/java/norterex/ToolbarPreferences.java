package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Where a changed toolbar layout is announced, so the toolbars stored under the key are rebuilt and
 * the layout is saved.
 */
public interface ToolbarPreferences {

   /**
    * Called after OK with the same key the settings action was built with.
    */
   void record(@NotNull String key);
}
