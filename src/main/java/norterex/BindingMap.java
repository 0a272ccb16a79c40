package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Binds actions to their ids, as the text view's menu actions are installed.
 */
public interface BindingMap {
    /**
     * Both the id and the action must be non-null.
     */
    UiAction put(@NotNull ActionId id, @NotNull UiAction action);
}
