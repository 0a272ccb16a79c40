package norterex;

/**
 * Orders commits by timestamp, then by an index that breaks ties between commits that share or go
 * backwards in time.
 */
final class SortKey
    implements Comparable
{
    public static SortKey create(long commitTime, SortKey lastSortKey)
    {
        if (lastSortKey == null)
        {
            return new SortKey(commitTime, 0);
        }
        else if (commitTime > lastSortKey.timestamp)
        {
            return new SortKey(commitTime, 0);
        }
        else
        {
            // A commit not newer than the previous key reuses that key's timestamp and bumps the
            // index, so keys always increase along the walk; e.g. times 100, 90 give (100,0),
            // (100,1).
            return new SortKey(lastSortKey.timestamp, lastSortKey.index + 1);
        }
    }

    private SortKey(long timestamp, int index)
    {
        this.timestamp = timestamp;
        this.index = index;
    }

    public int compareKeys(SortKey that)
    {
        final int cmpTimestamp = Equality.compare(this.timestamp, that.timestamp);
        if (cmpTimestamp != 0)
            return cmpTimestamp;
        else
            return Equality.compare(index, that.index);
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o != null && o.getClass() == getClass()))
            return false;

        final SortKey that = (SortKey)o;
        return this.timestamp == that.timestamp && this.index == that.index;
    }

    @Override
    public int hashCode()
    {
        // Hashes only the timestamp; keys equal by equals() share a timestamp, so the hash stays
        // consistent.
        return new Long(timestamp).hashCode();
    }

    public int compareTo(Object o)
    {
        return compareKeys((SortKey)o);
    }

    private final long timestamp;
    private final int index;
}
