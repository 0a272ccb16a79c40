package norterex;

/**
 * An entry of a list of choices, shown under its display name.
 */
public interface ListEntry
{
	/**
	 * The text shown for this entry in the list of choices.
	 */
	String getDisplayName();
}
