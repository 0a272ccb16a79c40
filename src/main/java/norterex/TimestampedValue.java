package norterex;

/**
 * Combination of a value together with a timestamp.
 */
public class TimestampedValue
{
	/**
	 * No range is enforced on the timestamp; any long is accepted.
	 */
	private final long timestamp;

	private final Object value;


	public TimestampedValue(long timestamp, Object value)
	{
		if (value == null)
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");

		this.timestamp = timestamp;
		this.value = value;
	}


	public long getTimestamp()
	{
		return timestamp;
	}


	public Object getValue()
	{
		if(value==null)throw new IllegalStateException("@NotNull method must not return null");
		return value;
	}
}
