package norterex;

/**
 * Decides per element; in this tree an accepted node is drawn as one single cell rather than in
 * columns.
 */
public interface Filter {
	boolean accept(Object obj);
}
