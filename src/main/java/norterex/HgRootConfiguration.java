package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The stored configuration of a Mercurial root. It has no values of its own: a root is
 * configured through its HgRootSettings, so nothing is written or read.
 */
public final class HgRootConfiguration implements RootConfiguration, Persistable {
    /**
     * Empty, like readFrom: a root carries no stored values here, so both sides must stay in step.
     */
    public void writeTo(@NotNull PropertyWriter writer) throws StorageException {
    }

    public void readFrom(@NotNull PropertyReader reader) throws StorageException {
    }
}
