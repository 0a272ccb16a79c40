package norterex;

/**
 * Process-wide single slot; not synchronized, and clear sets it back to null.
 */
public final class SharedValue
{
	private static Object current;
		
	public static Object getCurrent() {
		return current;
	}

	public static void setCurrent(final Object current) {
		SharedValue.current = current;
	}

	public static void clear() {
		current = null;
	}
}
