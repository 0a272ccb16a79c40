package norterex;

import org.jetbrains.annotations.NotNull;

public final class Validator {
    /**
     * The arguments are not used; only the font state is reset.
     */
    public static void prepare(@NotNull MenuExtras preloaded,
            @NotNull KeyedSink sink, @NotNull Comparable cache) {
        Fonts.reset();
    }
}
