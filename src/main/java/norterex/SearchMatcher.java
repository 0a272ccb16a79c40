package norterex;

import org.jetbrains.annotations.NotNull;

abstract class SearchMatcher<T> {
    private final boolean nullSeparated;

    /**
     * The text an item is matched on: by default the text getText gives.
     */
    protected String textOf(T item) {
        return getText(item);
    }

    /**
     * The text of an item, as a label shows it: by default the text formatText gives.
     */
    protected String getText(T item) {
        return formatText(item);
    }

    /**
     * The text of an item: by default its string form, null for none.
     */
    protected String formatText(T item) {
        return item == null ? null : item.toString();
    }

    protected abstract MatcherFactory getFilterSource();

    protected SearchMatcher(boolean nullSeparated) {
        this.nullSeparated = nullSeparated;
    }

    @NotNull
    public StringMatcher compile(@NotNull String query) {
        return getFilterSource().compile(query);
    }

    public boolean matches(@NotNull StringMatcher matcher, @NotNull T item) {
        String text = textOf(item);
        if (text == null) {
            return false;
        }

        if (!this.nullSeparated) {
            return matcher.matches(text);
        }

        // Each NUL-separated segment is matched on its own.
        int index = 0;
        do {
            int separator = text.indexOf('\u0000', index);
            String part = (separator >= 0) ? text.substring(index, separator) : text.substring(index);
            if (matcher.matches(part)) {
                return true;
            }
            index = separator + 1;
        } while (index > 0);

        return false;
    }
}
