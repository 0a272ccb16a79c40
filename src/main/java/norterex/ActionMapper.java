package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Binds actions to their ids, as the diff view's key bindings are installed.
 */
public interface ActionMapper {
    UiAction register(@NotNull ActionId id, @NotNull UiAction action);
}
