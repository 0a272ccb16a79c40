package norterex;

/**
 * Helpers for sizing storage.
 */
public final class StorageUtil {

	private StorageUtil() {
	}

	/**
	 * Returns the value limited to the range from min to max, both included.
	 */
	public static int clamp(int min, int value, int max) {
		// With min above max, min wins: clamp(5, 1, 3) gives 5.
		return Math.max(min, Math.min(value, max));
	}
}
