package norterex;

/**
 * Cancellation flag that is never cancelled and ignores requests, so code
 * that takes a flag need not check for null.
 */
public final class NoOpFlag implements Cancellable
{
	/** The shared instance */
	public static final Cancellable instance = new NoOpFlag();
	
	/**
	 * Use instance; no other object is created.
	 */
	private NoOpFlag()
	{
	}
	
	public boolean isCancelled()
	{
		return false;
	}
	
	public void setRequested(boolean level)
	{
	}
}
