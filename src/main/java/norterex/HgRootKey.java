package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * The key of the data cached for one Mercurial root: its directory.
 */
public final class HgRootKey implements RootKey {
    @NotNull
    private final File root;

    public HgRootKey(@NotNull File root) {
        if (root == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Made absolute, so a relative and an absolute spelling of one directory give equal keys;
        // the path is not canonicalized, so links still differ.
        this.root = root.getAbsoluteFile();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HgRootKey && root.equals(((HgRootKey) o).root);
    }

    @Override
    public int hashCode() {
        return root.hashCode();
    }

    @Override
    public String toString() {
        return root.getPath();
    }
}
