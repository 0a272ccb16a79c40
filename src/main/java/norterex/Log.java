package norterex;

/**
 * Static log entry points: named categories through LogManager, and a general category for short
 * operation traces.
 */
public final class Log
{
	private static final String GENERAL = "norterex";

	private Log()
	{
	}

	public static LogSink get(String name)
	{
		return LogManager.getLogSink(name);
	}

	/**
	 * Looks up the general category on every call rather than holding it.
	 */
	public static void debug(Object message)
	{
		get(GENERAL).debug(message);
	}

	public static void info(Object message)
	{
		get(GENERAL).info(message);
	}
}
