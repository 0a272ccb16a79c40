package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Finds the Subversion merge info that a Git commit stands for: from the SVN identity of the commit,
 * or from the SVN location that its message names.
 */
public interface SvnMapper {

    /**
     * The merge info of the commit; empty where the commit already has an SVN revision or its
     * message names no known location.
     */
    @NotNull
    NullableConfig getSvnRemoteOf(@NotNull ObjectKey commitKey);
}
