package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The remotes the repository's configuration shows to the user, in the order of the configuration.
 */
public final class RemoteSettings {

    private final @NotNull List<Remote> list;

    private RemoteSettings(@NotNull List<Remote> list) {
        // Every caller passes a freshly built list, so changes to the registry after loading do
        // not show through.
        this.list = Collections.unmodifiableList(list);
    }

    public static @NotNull RemoteSettings empty() {
        return new RemoteSettings(new ArrayList<Remote>());
    }

    /**
     * Reads the visible remotes from the source; the options, where given, are not needed for
     * the configuration alone.
     */
    public static @NotNull RemoteSettings load(@NotNull RemoteSource source, @Nullable LogOptions options)
        throws OperationException {
        // The options are not used; the remotes come from the registry alone.
        return new RemoteSettings(new ArrayList<Remote>(source.getStorage().getRemoteRegistry().getVisibleRemotes()));
    }

    /**
     * The visible remotes of the registry as they stand now.
     */
    public static @NotNull RemoteSettings of(@NotNull RemoteRegistry registry) {
        return new RemoteSettings(new ArrayList<Remote>(registry.getVisibleRemotes()));
    }

    public @NotNull List<Remote> getList() {
        return list;
    }

    public @NotNull RemoteList getRemotes() {
        // A new RemoteList, with its own copy of the list, is built on every call.
        return new RemoteList(list);
    }
}
