package norterex;

import java.io.IOException;
import java.util.Set;

import lombok.SneakyThrows;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.lib.StoredConfig;
import org.jetbrains.annotations.NotNull;

/**
 * Adapts a JGit StoredConfig to GitStyleConfig. The JGit checked exceptions from load and save are
 * rethrown wrapped by VcsException.
 */
public class GitConfigAdapter implements GitStyleConfig
{
	@NotNull
	private final StoredConfig config;

	public GitConfigAdapter(StoredConfig config)
	{
		this.config = config;
	}

	@Override
	@SneakyThrows
	public void load()
	{
		try
		{
			config.load();
		}
		catch (IOException e)
		{
			throw VcsException.wrap(e);
		}
		catch (ConfigInvalidException e)
		{
			throw VcsException.wrap(e);
		}
	}

	@Override
	@SneakyThrows
	public void save()
	{
		try
		{
			config.save();
		}
		catch (IOException e)
		{
			throw VcsException.wrap(e);
		}
	}

	@Override
	public boolean getBoolean(String section, String subsection, String name, boolean defaultValue)
	{
		return config.getBoolean(section, subsection, name, defaultValue);
	}

	@Override
	public String getString(String section, String subsection, String name)
	{
		return config.getString(section, subsection, name);
	}

	@Override
	public Set getSubsections(String section)
	{
		return config.getSubsections(section);
	}

	@Override
	public void setBoolean(String section, String subsection, String name, boolean value)
	{
		config.setBoolean(section, subsection, name, value);
	}

	@Override
	public void setString(String section, String subsection, String name, String value)
	{
		config.setString(section, subsection, name, value);
	}

	@Override
	public void unset(String section, String subsection, String name)
	{
		config.unset(section, subsection, name);
	}

	@Override
	public void unsetSection(String section, String subsection)
	{
		config.unsetSection(section, subsection);
	}

	@Override
	public String toString()
	{
		return config.toString();
	}

	/**
	 * The names of the svn-remote sections that have a URL.
	 */
	public java.util.List getRemoteNames()
	{
		return new SvnConfig(this).getRemoteNames();
	}

	public String getPathNameEncoding()
	{
		return getString("svn", null, "pathnameencoding");
	}

	/**
	 * The path converter's spec is the path name encoding that git-svn keeps in svn.pathnameencoding.
	 */
	public String getLayoutSpec()
	{
		return getPathNameEncoding();
	}
}
