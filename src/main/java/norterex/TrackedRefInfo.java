package norterex;

/**
 * Immutable description of a tracked ref entry with order and left and right menu contributors.
 */
public final class TrackedRefInfo implements RefTreeGroup
{
	private final String name;
	private final int order;
	private final MenuContributor left;
	private final MenuContributor right;
	private final boolean optional;

	public TrackedRefInfo(final String name, final int order, final MenuContributor left, final MenuContributor right, final boolean optional)
	{
		this.name = name;
		this.order = order;
		this.left = left;
		this.right = right;
		this.optional = optional;
	}

	public String getName()
	{
		return this.name;
	}

	public int getCount()
	{
		return this.order;
	}

	public MenuContributor getRevision()
	{
		return this.left;
	}

	public MenuContributor getParentRevision()
	{
		return this.right;
	}

	/**
	 * True when the entry is optional or the repository is bare, so non-optional entries show only
	 * for bare repositories.
	 */
	public boolean accept(final boolean bare)
	{
		return this.optional || bare;
	}
}
