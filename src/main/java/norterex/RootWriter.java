package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Stores the serialized roots of a log in two groups: the local roots and the remote roots.
 */
public interface RootWriter {
    /**
     * Either group may be null. Each is written as a whole.
     */
    void write(@Nullable String roots, @Nullable String remoteRoots);

    /**
     * The stored remote roots, which are written again unchanged when they cannot be rebuilt.
     */
    @Nullable
    String getCurrent();
}
