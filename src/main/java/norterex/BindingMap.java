package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Binds actions to their ids, as the text view's menu actions are installed.
 */
public interface BindingMap {
    Action3 put(@NotNull ActionId id, @NotNull Action3 action);
}
