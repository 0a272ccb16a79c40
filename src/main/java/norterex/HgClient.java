package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Changes the files of one Mercurial working copy for the program; obtained from an
 * HgClientPool and released to it after use.
 */
public final class HgClient {
    @NotNull
    private final HgClientPool pool;
    @NotNull
    private final File root;

    HgClient(@NotNull HgClientPool pool, @NotNull File root) {
        this.pool = pool;
        this.root = root;
    }

    @NotNull
    File getRoot() {
        return root;
    }

    /**
     * The configuration of the repository, .hg/hgrc.
     */
    @NotNull
    public HgConfigEditor getConfig() {
        // Nothing is read or written here. The editor is created anew on each call and touches the
        // file only when a value is set.
        return new HgConfigEditor(new File(new File(root, GitDetector.CONTROL_DIR.getName()), "hgrc"));
    }

    /**
     * Call once for each acquire; the pool drops the client after the last release.
     */
    public void release() {
        pool.release(this);
    }
}
