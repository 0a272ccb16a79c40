package norterex;

/**
 * Reads the text formatter and node source from the owning ModelRoot on every call, so a later
 * change to nodeSource takes effect.
 */
class TreeTableTooltipProvider extends ConfigurableMatcher {
    final ModelRoot treeTable;

    TreeTableTooltipProvider(ModelRoot treeTable, boolean caseSensitive) {
        super(caseSensitive);
        this.treeTable = treeTable;
    }

    @Override
    protected MatcherFactory getFilterSource() {
        // Without a node source, a cached wildcard factory, made case-insensitive, is used. A null
        // factory from either branch throws.
        if (treeTable.nodeSource == null) {
            MatcherFactory factory = LowerCaseMatcherFactory.caseInsensitiveIf(true, WildcardMatcherFactory.CACHED);
            if (factory != null) {
                return factory;
            }
        } else {
            MatcherFactory factory = treeTable.nodeSource.getMatcherFactory();
            if (factory != null) {
                return factory;
            }
        }
        throw new IllegalStateException("@NotNull method must not return null");
    }

    @Override
    protected String formatText(Object value) {
        if (value == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        return treeTable.textFormatter.extractName(value);
    }
}
