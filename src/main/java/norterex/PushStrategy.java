package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Where a Git push goes: the remote, by its name or its URL, as "git push" addresses it.
 */
public final class PushStrategy {

    /**
     * The remote goes unchanged into the git push command line, right after the options.
     */
    public PushStrategy(@NotNull String remote) {
        this.remote = remote;
    }

    @NotNull
    public String getRemote() {
        return remote;
    }

    @Override
    public String toString() {
        return remote;
    }

    private final String remote;
}
