package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Uses case-insensitive matching with the default options.
 */
public abstract class ConfigurableMatcher extends SearchMatcher {
    protected ConfigurableMatcher(boolean nullSeparated) {
        super(nullSeparated);
    }

    @Override
    @NotNull
    protected MatcherFactory getFilterSource() {
        return LowerCaseMatcherFactory.caseInsensitiveIf(true, MatcherOptions.DEFAULT);
    }
}
