package norterex;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Depth levels are ordered EMPTY 0, FILES 1, IMMEDIATES 2, INFINITY 3, and compared by level only.
 */
public class Depth extends ConstantBase {
	public static final Depth EMPTY = new Depth("empty", 0);
	public static final Depth FILES = new Depth("files", 1);
	public static final Depth IMMEDIATES = new Depth("immediates", 2);
	public static final Depth INFINITY = new Depth("infinity", 3);

	/**
	 * Invalidation depths: REFS refreshes only the root's own state (its refs), FULL everything
	 * below it.
	 */
	public static final Depth REFS = EMPTY;
	public static final Depth FULL = INFINITY;

	/**
	 * Listed from shallowest to deepest.
	 */
	public static final List ALL = Collections.unmodifiableList(
			Arrays.asList(
					new Depth[] {
							Depth.EMPTY,
							Depth.FILES,
							Depth.IMMEDIATES,
							Depth.INFINITY
					}));

	/**
	 * True when a is as deep as b or deeper; neither may be null.
	 */
	public static boolean atLeast(Depth a, Depth b) {
		return a.level >= b.level;
	}

	// Returns the deeper of both depths; a null depth is ignored.
	public static Depth max(Depth a, Depth b) {
		if (a == null) return b;
		if (b == null) return a;
		// On equal levels a is returned.
		return atLeast(a, b) ? a : b;
	}

	// Returns the shallower of both depths; a null depth is ignored.
	public static Depth min(Depth a, Depth b) {
		if (a == null) return b;
		if (b == null) return a;
		return atLeast(a, b) ? b : a;
	}

	// Combines a requested depth with the depth an entry needs at least: the deeper one wins.
	public static Depth combine(Depth a, Depth b) {
		if (a == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		return max(a, b);
	}

	private final int level;

	private Depth(String name, int level) {
		super(name);
		this.level = level;
	}
}
