package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public abstract class TimedRefNode implements SortedListEntry
{
    /**
     * A missing commit time is reported as 0, so those entries sort as the oldest.
     */
    public final long getTimestamp()
    {
        Date date = source.getCommitTime();
        return date != null ? date.getTime() : 0L;
    }

    /**
     * Entries sort by their commit time.
     */
    public final long getSortKey()
    {
        return getTimestamp();
    }

    @NotNull
    public final CommitDetails getSource()
    {
        return source;
    }

    /**
     * The entry stands for the checked-out branch: the flag that the branch list keeps as the
     * remote flag, which only the current branch has.
     */
    public boolean isCurrent()
    {
        return isRemote();
    }

    public abstract boolean isRemote();

    /**
     * The name the ref list shows for the entry.
     */
    public abstract String getDisplayName();

    /**
     * The ref the entry stands for, as its string form gives it.
     */
    public Object getValue()
    {
        return toString();
    }

    /**
     * The checked-out branch is selected by default.
     */
    @Override
    public boolean isDefault()
    {
        return isCurrent();
    }

    protected TimedRefNode(@NotNull CommitDetails anEvent)
    {
        source = anEvent;
    }

    private final CommitDetails source;
}
