package norterex;

/**
 * The selection of the changes view that a {@link ChangesTask} hands to its subclass, together
 * with the selected repositories, when it asks whether the task accepts them.
 */
public interface ChangesSelection {
}
