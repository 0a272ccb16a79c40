package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Binds actions to their ids, as the diff view's key bindings are installed.
 */
public interface ActionMapper {
    Action3 register(@NotNull ActionId id, @NotNull Action3 action);
}
