package norterex;

abstract class TextColumnBase extends ComparingProvider {
    private final ValueMapper lookup;

    protected abstract String textOf(CommitInfo commitInfo);

    protected TextColumnBase(String title, ValueMapper lookup) {
        super(title);
        if (title == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (lookup == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        this.lookup = lookup;
    }

    @Override
    public final String getTextOrNull(Object obj) {
        if (obj == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        CommitInfo commit = (CommitInfo) this.lookup.map(obj);
        return commit != null ? textOf(commit) : null;
    }
}
