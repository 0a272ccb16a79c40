package norterex;

final class ChangesetNameMatcher extends ConfigurableMatcher {
  public ChangesetNameMatcher() {
    super(false);
  }

  @Override
  protected MatcherFactory getFilterSource() {
    // The cached wildcard factory is wrapped in Keys and then in LowerCaseMatcherFactory.
    MatcherFactory x = new LowerCaseMatcherFactory(new Keys(WildcardMatcherFactory.CACHED));
    if (x != null) return x;
    throw new IllegalStateException("@NotNull method must not return null");
  }

  /**
   * Matching text is the changeset message. A revision without a changeset yields null, so it has
   * no text to match.
   */
  protected String getText(HgChangesetRow item) {
    if (item == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    Changeset changeset = (item.getChangeset());
    return changeset != null ? changeset.getMessage() : null;
  }

  @Override
  protected String getText(Object item) {
    return getText((HgChangesetRow) item);
  }
}
