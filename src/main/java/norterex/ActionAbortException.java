package norterex;

/**
 * Thrown by an action to abort the execution.
 */
public final class ActionAbortException extends Exception
{
	/**
	 * Without a message the caller's fallback text, if any, is reported instead.
	 */
	public ActionAbortException()
	{
	}

	public ActionAbortException(String message)
	{
		super(message);
	}
}
