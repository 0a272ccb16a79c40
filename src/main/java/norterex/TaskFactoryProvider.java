package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Creates the action that opens a repository, one new action for each menu that shows it.
 */
public interface TaskFactoryProvider {

    /**
     * Returns a new action on every call, so each menu gets its own.
     */
    @NotNull
    UiAction create();
}
