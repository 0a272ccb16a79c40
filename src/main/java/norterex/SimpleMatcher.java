package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Matches case-insensitively on the whole text; NUL separation is off.
 */
public abstract class SimpleMatcher<T> extends SearchMatcher<T> {
    protected SimpleMatcher() {
        super(false);
    }

    @Override
    @NotNull
    protected MatcherFactory getFilterSource() {
        return new LowerCaseMatcherFactory(MatcherOptions.DEFAULT);
    }
}
