package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Receives the files that a FileWalker finds in the working tree.
 */
public interface WalkListener {
    /**
     * Called for each file found; the entry is annotated never to be null.
     */
    void onEntry(@NotNull FileInfo entry);

    /**
     * The label that progress shows while path is walked, or null for none.
     */
    String getLabel(VfsPath path);

    /**
     * Whether the listener wants the walk to stop.
     */
    boolean isCancelled();

    void onFinished(@NotNull WalkState state, @NotNull Depth depth);
}
