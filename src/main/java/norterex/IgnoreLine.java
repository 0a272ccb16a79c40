package norterex;

/**
 * An ignore line.
 */
public class IgnoreLine extends PathEntry {

    public IgnoreLine() {
    }

    public IgnoreLine(IgnorePattern ignorePattern) {
        super(ignorePattern);
        this.setPath(ignorePattern.toString());
    }

    @Override
    protected IgnorePattern parsePattern(String path) {
        if (path == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        else {
            String trimmedPath = path.trim();
            return this.isPattern(trimmedPath) ? new IgnorePattern(trimmedPath) : null;
        }
    }

    @Override
    public void refresh() {
        // Rewrites the text from the pattern alone, dropping any other text.
        this.path = this.pattern.getPathPattern();
    }

    private boolean isPattern(String text) {
        // Empty lines and lines starting with # have no pattern.
        return text.length() > 0 && !text.startsWith("#");
    }
}
