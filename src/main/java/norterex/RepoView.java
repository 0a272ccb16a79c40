package norterex;

import java.io.File;

/**
 * Read access to a repository's index for collecting changes below a path.
 */
public interface RepoView {
    String getName();

    File getCacheDir(VfsPath path);

    /**
     * The visitor is called only for changes below basePath.
     */
    void visit(VfsPath basePath, ChangeMatcher visitor);
}
