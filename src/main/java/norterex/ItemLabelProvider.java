package norterex;

class ItemLabelProvider extends SimpleMatcher<SettingsPage> {

    /**
     * Filtering uses a lower-case matcher, so matching ignores case.
     */
    @Override
    protected MatcherFactory getFilterSource() {
        LowerCaseMatcherFactory r = new LowerCaseMatcherFactory(Keys.DEFAULT);
        if (r == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return r;
        }
    }

    @Override
    protected String textOf(SettingsPage d) {
        if (d == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            return this.owner.contentProvider.getLabel(d);
        }
    }

    ItemLabelProvider(BranchManagerView view) {
        this.owner = view;
    }

    final BranchManagerView owner;
}
