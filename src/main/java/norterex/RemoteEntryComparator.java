package norterex;

import java.util.Comparator;

final class RemoteEntryComparator
		implements Comparator
{
	RemoteEntryComparator()
	{
	}

	/**
	 * Equal display names compare as ties, which keep their input order because Collections.sort
	 * is stable.
	 */
	public int compareByDisplayName(RemoteUrlEntry remoteurlentry, RemoteUrlEntry remoteurlentry1)
	{
		return Equality.compare(remoteurlentry.getDisplayName(), remoteurlentry1.getDisplayName());
	}

	public int compare(Object obj, Object obj1)
	{
		return compareByDisplayName((RemoteUrlEntry) obj, (RemoteUrlEntry) obj1);
	}
}
