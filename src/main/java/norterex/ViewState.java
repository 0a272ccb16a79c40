package norterex;

/**
 * The filter state a view controller shows its items under.
 */
public interface ViewState {
}
