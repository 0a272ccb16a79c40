package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Provider that orders rows by their displayed text.
 */
public abstract class ComparingProvider extends NamedProvider {
    protected ComparingProvider(String title) {
        super(title);
    }

    public final int compare(@NotNull Object a, @NotNull Object b, boolean reverse) {
        return compareTexts(a, b, reverse);
    }
}
