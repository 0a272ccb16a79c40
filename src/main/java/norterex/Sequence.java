package norterex;

/**
 * A pair of sequences; equalsAt(x, y) compares element x of A with element y of B, both 1-based as
 * the searches call it.
 */
public interface Sequence {
	int getLengthA();

	int getLengthB();

	boolean equalsAt(int x, int y) throws ProgressException;
}
