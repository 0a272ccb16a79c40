package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Takes the change markers of files, so that the changes are picked up by a later refresh.
 */
public interface MarkerSink {
    /**
     * Takes one marker per call; the entry must not be null.
     */
    void addMarker(@NotNull MarkerEntry entry);
}
