package norterex;

public final class CommitTreeModel extends ConfigurableMatcher {
    private final ValueMapper lookup;

    public CommitTreeModel(ValueMapper lookup) {
        super(false);
        if (lookup == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.lookup = lookup;
    }

    @Override
    protected MatcherFactory getFilterSource() {
        // Filtering matches the commit search text via a lower-casing matcher keyed by
        // Keys.DEFAULT.
        LowerCaseMatcherFactory factory = new LowerCaseMatcherFactory(Keys.DEFAULT);
        if (factory == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return factory;
    }

    protected String textFor(CommitNode node) {
        if (node == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        CommitInfo commit = (CommitInfo) lookup.map(node);
        // Nodes without a mapped commit contribute null search text.
        return commit != null ? commit.getSearchText() : null;
    }

    @Override
    protected String textOf(Object obj) {
        return textFor((CommitNode) obj);
    }
}
