package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Looks up the display label shown for an action id.
 */
public interface ActionManager {
    String getLabel(@NotNull ActionId actionId);
}
