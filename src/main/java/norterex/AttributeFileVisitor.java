package norterex;

import java.util.List;

import org.eclipse.jgit.attributes.AttributesFileNameMatcher;

/**
 * Visitor over the attribute files of a tree; name is the repository-relative path the visitor is
 * about.
 */
public abstract class AttributeFileVisitor {

    protected final String name;

    public abstract boolean matchesDirectory(AttributeFile attributes);

    public abstract boolean visitEntry(AttributeFile attributes, PathEntry entry);

    public abstract void enterDirectory(AttributeFile attributes);

    public abstract void leaveDirectory(AttributeFile attributes);

    public abstract void enterTree(FileList tree);

    public abstract void leaveTree(FileList tree);


    public AttributeFileVisitor(String name) {
        this.name = name;
    }

    public boolean isSummary() { return false; }

    /**
     * Literal patterns go just after the last entry that must precede them, and all others are
     * appended. For an empty list the index is 0 and the pattern is never read.
     */
    protected static int findInsertIndex(List entries, PathEntry entry, boolean wildcardOnly) {
        if (entries == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (entry == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (entries.size() == 0) {
            return 0;
        }
        // A non-empty list needs the new entry to carry a pattern; checkNotNull guards that.
        IgnorePattern newPattern = LogHolder.checkNotNull(entry.getPattern());
        if (!isLiteral(newPattern, wildcardOnly)) {
            // Append non-literal patterns at the end.
            return entries.size();
        }

        // Insert after the last entry that should precede the new one.
        for (int i = entries.size(); i > 0; i--) {
            // Walks backwards, so the first hit is the last entry that must precede the new one.
            PathEntry previousEntry = (PathEntry) entries.get(i - 1);

            IgnorePattern prevPattern = previousEntry.getPattern();
            // Entries without a pattern never decide the position.
            if (prevPattern != null && shouldPrecede(prevPattern, newPattern, wildcardOnly))
                return i;
        }

        // Insert at the beginning.
        return 0;
    }

    private static boolean shouldPrecede(IgnorePattern prevPattern, IgnorePattern newPattern, boolean wildcardOnly) {
        if (prevPattern == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (newPattern == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }

        // A non-literal earlier entry always precedes; a literal one precedes only if its pattern
        // text sorts lower.
        return !isPlainMatch(prevPattern, newPattern, wildcardOnly) || comesBefore(prevPattern, newPattern);
    }

    private static boolean isPlainMatch(IgnorePattern prevPattern, IgnorePattern newPattern, boolean wildcardOnly) {
        // The new pattern is already known to be literal from findInsertIndex, so only the earlier
        // one is tested.
        return isLiteral(prevPattern, wildcardOnly);
    }

    /**
     * With wildcardOnly, a pattern without a wildcard never counts as literal. Basename-only and
     * negated patterns never count either way.
     */
    private static boolean isLiteral(IgnorePattern previousPattern, boolean wildcardOnly) {
        if (previousPattern == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        if (wildcardOnly && !previousPattern.hasWildcard()) {
            return false;
        }
        return !previousPattern.isBasenameOnly() && !previousPattern.isNegated();

    }

    private static boolean comesBefore(IgnorePattern prevPattern, IgnorePattern newPattern) {
        if (prevPattern == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (newPattern == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        // Plain String.compareTo, so the order is by UTF-16 code unit, not locale; for example
        // "B/x" sorts before "a/x".
        return prevPattern.getPathPattern().compareTo(newPattern.getPathPattern()) < 0;
    }

    /**
     * Escapes glob metacharacters so a real path matches only itself. '!' is escaped only at index
     * 0, where it would read as negation, so "!a!b" becomes "\!a!b".
     */
    static String escapeGlob(String rawPath) {
        // The capacity is only a starting size; each escape adds one character, so "a*b" gives
        // "a\*b" with four characters.
        StringBuilder b = new StringBuilder(rawPath.length());
        for (int i = 0; i < rawPath.length(); i++) {
            switch (rawPath.charAt(i)) {
                case '*':
                    b.append("\\*");
                    break;
                case '?':
                    b.append("\\?");
                    break;
                case '[':
                    b.append("\\[");
                    break;
                case ']':
                    b.append("\\]");
                    break;
                // A backslash is doubled so it is not read as the escape of the next character.
                case '\\':
                    b.append("\\\\");
                    break;
                case '!':
                    if (i == 0)
                        b.append("\\!");
                    else
                        b.append('!');
                    break;
                default:
                    b.append(rawPath.charAt(i));
                    break;
            }
        }
        return b.toString();
    }

    static String compilePattern(String glob) throws RepositoryException {
        // Returns the text unescaped by AttributesFileNameMatcher; nothing is compiled here.
        return AttributesFileNameMatcher.unescape(glob);
    }
}
