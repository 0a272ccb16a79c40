package norterex;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The wizard that the clone source page reports to once it has listed the branches of the chosen
 * repository, so that the wizard can offer them on its next page.
 */
public interface SvnCloneCallback {

    /**
     * The branches of a remote repository at the path.
     */
    void onRevisionList(@NotNull RepoPath path, @NotNull List branches);

    /**
     * The branches of a repository in a local directory.
     */
    void onRepositoryList(@NotNull File directory, @NotNull List branches);

    /**
     * The branch layout found at a Subversion location.
     */
    void onCloneResult(@NotNull RefTypes layout);
}
