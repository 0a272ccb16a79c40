package norterex;

import java.util.Collection;
import java.util.HashSet;

import org.jetbrains.annotations.NotNull;

/**
 * The toolbar dialog of the Mercurial window: only the actions of the window's menus are offered.
 */
public final class ToolbarConfigurator extends ToolBarSettingsAction {

   public ToolbarConfigurator(@NotNull ToolbarStructure toolbar, @NotNull String key, @NotNull ToolbarPreferences preferences,
                              @NotNull ActionRegistry actions, @NotNull Collection items, Collection defaultItems,
                              CommitHistory history, BranchIndex branchIndex, @NotNull Context context) {
      // The items are copied into a new set, so duplicates collapse and later changes to the
      // caller's collection don't alter it.
      super(toolbar, key, actions, new HashSet(items), null, preferences, context);
   }
}
