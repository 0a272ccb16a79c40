package norterex;

/**
 * Type-safe constants compared by identity; the symbol is used only by toString.
 */
public final class LineChangeType implements Navigable {
	public static final LineChangeType SAME = new LineChangeType("l=");
	public static final LineChangeType CHANGED = new LineChangeType("l~");
	public static final LineChangeType ADDED = new LineChangeType("l+");
	public static final LineChangeType REMOVED = new LineChangeType("l-");
	private final String symbol;

	private LineChangeType(final String symbol) {
		this.symbol = symbol;
	}

	@Override
	public String toString() {
		return this.symbol;
	}

	public boolean isAdded() {
		return this == ADDED;
	}

	/**
	 * Only REMOVED allows moving back and only SAME allows moving forward.
	 */
	public boolean canMoveBack() {
		return this == REMOVED;
	}

	public boolean canMoveForward() {
		return this == SAME;
	}

	public boolean isChanged() {
		return this == CHANGED;
	}
}
