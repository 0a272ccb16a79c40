package norterex;

/**
 * Combination of a {@link Value} together with a timestamp.
 */
public class TimestampedValue
{
	/**
	 * No range is enforced on the timestamp; any long is accepted.
	 */
	private final long timestamp;

	private final Value value;


	public TimestampedValue(long timestamp, Value value)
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


	public Value getValue()
	{
		if(value==null)throw new IllegalStateException("@NotNull method must not return null");
		return value;
	}
}
