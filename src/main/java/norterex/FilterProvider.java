package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Supplies the matcher factory used to compile queries.
 */
public interface FilterProvider {
    @NotNull
    MatcherFactory getFilterSource();
}
