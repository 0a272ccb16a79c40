package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The remotes of a repository that its configuration keeps hidden from the user, such as the ones
 * Git-SVN keeps for itself.
 */
public final class RemoteEntries {

    private final @NotNull List<Remote> entries;

    private RemoteEntries(@NotNull List<Remote> entries) {
        // An unmodifiable view over a list built only by this class, so callers cannot change the
        // entries.
        this.entries = Collections.unmodifiableList(entries);
    }

    public static @NotNull RemoteEntries load(@NotNull RemoteSource source, @Nullable LogOptions options)
        throws OperationException {
        return new RemoteEntries(hiddenRemotes(source.getStorage().getRemoteRegistry()));
    }

    /**
     * The hidden remotes of the repository whose work tree is root, read from the directory alone.
     */
    public static @NotNull RemoteEntries of(@NotNull File root) {
        if (root == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Opens the repository at root with the default config scope and file access, without
        // needing a source.
        GitSvnRepository repository = GitSvnRepository.open(root, ConfigScope.DEFAULT, FileSystemAccess.DEFAULT);
        return new RemoteEntries(hiddenRemotes(repository.getRemoteRegistry()));
    }

    private static List<Remote> hiddenRemotes(RemoteRegistry registry) {
        // Every remote the registry knows minus its visible ones, kept in the registry's order.
        List<Remote> result = new ArrayList<Remote>();
        Collection<Remote> visible = registry.getVisibleRemotes();
        for (Remote remote : registry.getRemotes()) {
            // Matching against the visible remotes relies on Remote's equals.
            if (!visible.contains(remote)) {
                result.add(remote);
            }
        }
        return result;
    }

    public @NotNull List<Remote> getEntries() {
        return entries;
    }
}
