package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A ref of a repository as the ref cache holds it: the ref looked up and the ref it resolves to,
 * which differs for a symbolic ref such as HEAD.
 */
public final class CachedNode {
    @NotNull
    private final NodeCacheView name;
    @Nullable
    private final NodeCacheView target;

    public CachedNode(@NotNull NodeCacheView name, @Nullable NodeCacheView target) {
        // Only the name is required; the target may be null.
        if (name == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.name = name;
        this.target = target;
    }

    @NotNull
    public NodeCacheView getName() {
        return name;
    }

    /**
     * The ref this one resolves to, or null when it names no other ref.
     */
    @Nullable
    public NodeCacheView getRef() {
        return target;
    }

    @Override
    public String toString() {
        // A symbolic ref prints both refs joined by an arrow; any other ref prints its name alone.
        return target != null ? name + " -> " + target : name.toString();
    }
}
