package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * Takes the paths that an operation changed, so that their state is read again to the given depth.
 */
public interface DepthSink {
    /**
     * Marks the paths as changed to the given depth; force reads them again even where nothing
     * seems to have changed.
     */
    void invalidate(@NotNull Collection paths, @NotNull Depth depth, boolean force);
}
