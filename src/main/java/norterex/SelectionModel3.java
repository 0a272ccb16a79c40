package norterex;

/**
 * A named selection with a count, plus its revision and parent revision entries.
 */
public interface SelectionModel3 {
    String getName();
    int getCount();
    MenuContributor getRevision();
    MenuContributor getParentRevision();
    boolean accept(boolean allowMultiple);
}
