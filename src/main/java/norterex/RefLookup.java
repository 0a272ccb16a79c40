package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * The result of looking a branch up in the refs of a repository: the ref it leads to, or null.
 */
public interface RefLookup {

    @Nullable
    Object getRef();
}
