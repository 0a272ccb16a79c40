package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Base for accessors that act as their own layout storage.
 */
abstract class LayoutAccessorBase implements LayoutStorage, ServiceProvider {
    @NotNull
    public final LayoutStorage getSettings() {
        return this;
    }
}
