package norterex;

import java.util.Collections;
import java.util.Set;

/**
 * List entry for one remote together with the names of its refs. The constructor rejects a null
 * remote or set.
 */
public final class RemoteUrlEntry
		implements ListEntry
{
	private final Remote urlEntry;
	private final RepositoryType remoteUrl;
	private final Set branches;

	public RemoteUrlEntry(Remote urlentry, Set set)
	{
		if (urlentry == null)
		{
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (set == null)
		{
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		else
		{
			// Set only for a LocalRemote, otherwise null. populateRemotes compares it with the
			// project root.
			remoteUrl = (urlentry instanceof LocalRemote) ? urlentry.getConfig().getRepositoryType() : null;
			urlEntry = urlentry;
			branches = set;
			return;
		}
	}

	@Override
	public String toString()
	{
		return "[urlEntry=" + urlEntry + "]";
	}

	public String getUrlName()
	{
		return Guard.requireNonNull(urlEntry).getName();
	}

	public RefSpec getUri()
	{
		return new RefSpec(urlEntry != null ? urlEntry.getName() : Guard.requireNonNull(remoteUrl).toString());
	}

	public String getDisplayName()
	{
		// Produces the form "name (url)". RemoteEntryComparator sorts on this text.
		if (urlEntry == null)
			return "origin";
		else
			return getRemoteName() + " (" + getUrlText() + ")";
	}

	public Remote getUrlEntry()
	{
		return urlEntry;
	}

	public Set getBranches()
	{
		// A read-only view, not a copy. Later changes to the set passed to the constructor show
		// through.
		Set set = Collections.unmodifiableSet(branches);
		if (set != null)
		{
			return set;
		}
		else
		{
			throw new IllegalStateException("@NotNull method must not return null");
		}
	}

	public String getRemoteName()
	{
		if (urlEntry == null)
		{
			if ("" != null)
			{
				return "";
			}
		}
		else
		{
			String s = urlEntry.getName();
			if (s != null)
			{
				return s;
			}
		}
		throw new IllegalStateException("@NotNull method must not return null");
	}

	public String getUrlText()
	{
		if (urlEntry == null)
		{
			if ("" != null)
			{
				return "";
			}
		}
		else
		{
			String s = urlEntry.getUrl().format(false);
			if (s != null)
			{
				return s;
			}
		}
		throw new IllegalStateException("@NotNull method must not return null");
	}

	public RepositoryType getRemoteUrl()
	{
		return remoteUrl;
	}
}
