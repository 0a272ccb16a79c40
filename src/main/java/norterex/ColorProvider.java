package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Gives the label color of a commit row; null keeps the default color.
 */
public interface ColorProvider {
    RgbColor getLabel(@NotNull CommitEntry entry);
}
