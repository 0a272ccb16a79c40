package norterex;

import java.util.Map;
import java.util.WeakHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Binds the node factory of a log window's ref tree to the roots manager of the same window, so
 * that the factory's nodes are built against the roots the window shows. A binding lasts as long
 * as the factory.
 */
final class NodeBindings {
    /**
     * Weak keys let a binding disappear once its factory is unreferenced. Values are held
     * strongly, so a value referring back to its key keeps the entry alive.
     */
    private static final Map bindings = new WeakHashMap();

    private NodeBindings() {
    }

    /**
     * Synchronized because WeakHashMap is not thread safe. A second attach for the same factory
     * replaces the first binding.
     */
    public static synchronized void attach(@NotNull NodeFactory factory, @NotNull RefModel refModel) {
        if (factory == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (refModel == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        bindings.put(factory, refModel);
    }

    /**
     * The roots manager the factory is bound to, or null when it is not bound.
     */
    @Nullable
    public static synchronized RefModel getRefModel(@NotNull NodeFactory factory) {
        return (RefModel) bindings.get(factory);
    }
}
