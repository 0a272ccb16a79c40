package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Settings of the Subversion repository a Git repository pushes to.
 */
public interface SVNSettings {

    /**
     * The type of the Subversion repository, which decides how commits are pushed.
     */
    @NotNull
    RepositoryType getType();
}
