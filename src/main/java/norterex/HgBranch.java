package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The named branch a Mercurial working copy is on.
 */
public interface HgBranch {
    @NotNull
    String getName();
}
