package norterex;

public interface DiffListener
{
	/**
	 * Receives a range that both sides have in common; the bounds are 0-based and inclusive.
	 */
	void onCommon(int leftStart, int leftEnd, int rightStart, int rightEnd);

	/**
	 * By default a box is reported as a common range, so implementers only have to provide
	 * onCommon.
	 */
	default void onBox(int leftStart, int leftEnd, int rightStart, int rightEnd)
	{
		onCommon(leftStart, leftEnd, rightStart, rightEnd);
	}

	/**
	 * A line of the watched model changed; listeners that only collect common ranges ignore it.
	 */
	default void onLineChanged(int line)
	{
	}
}
