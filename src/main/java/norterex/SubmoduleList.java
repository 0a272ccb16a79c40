package norterex;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lombok.SneakyThrows;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.lib.Config;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The svn submodule definitions of a repository as the .gitsvnextmodules file at the root of its
 * working tree holds them, in the file's order. The file has the Git config format, one section
 * per submodule:
 *
 * <pre>
 * [submodule "name"]
 *     path = lib/ext
 *     owner = lib
 *     url = ^/ext/trunk
 *     revision = 1234
 *     branch = trunk:refs/remotes/git-svn
 *     remote = svn
 *     trunk = trunk:refs/remotes/trunk
 *     branches = branches/*:refs/remotes/*
 *     tags = tags/*:refs/remotes/tags/*
 *     optional = true
 * </pre>
 *
 * An unnamed submodule's section is named by its path.
 */
public class SubmoduleList implements Iterable<SubmoduleEntry> {
	static final String FILE_NAME = ".gitsvnextmodules";
	private static final String SECTION = "submodule";

	/**
	 * Kept in file order, then add order. add checks nothing, so two entries with the same name or
	 * path would be written into one section by serialize.
	 */
	private final List<SubmoduleEntry> entries = new ArrayList<SubmoduleEntry>();

	public SubmoduleList() {
	}

	public boolean isEmpty() {
		return entries.isEmpty();
	}

	public void add(@NotNull SubmoduleEntry entry) {
		entries.add(entry);
	}

	public boolean remove(@NotNull SubmoduleEntry entry) {
		return entries.remove(entry);
	}

	@NotNull
	public Iterator<SubmoduleEntry> iterator() {
		return entries.iterator();
	}

	/**
	 * Reads a file written in the repository's path name encoding; UTF-8 when none is set.
	 */
	public void parse(@NotNull byte[] data, @NotNull GitConfigAdapter config) {
		// UTF-8 is the fallback when the repository sets no path name encoding.
		String encoding = config.getPathNameEncoding();
		parse(data, encoding != null ? encoding : "UTF-8");
	}

	/**
	 * Reads a file written in the path name encoding of the layout's repository.
	 */
	public void parse(@NotNull byte[] data, @NotNull PathConverter layout) {
		parse(data, layout.getEncoding());
	}

	/**
	 * Adds the submodules that the file content defines. A section without a path or url, or with
	 * values that do not parse, is logged and skipped.
	 */
	@SneakyThrows
	public void parse(@NotNull byte[] data, @NotNull String encoding) {
		Config config = new Config();
		try {
			config.fromText(new String(data, encoding));
		} catch (ConfigInvalidException e) {
			throw new VcsException("Malformed " + FILE_NAME + " file", e);
		} catch (UnsupportedEncodingException e) {
			throw VcsException.wrap(e);
		}
		// Each section is read on its own, so one bad submodule does not drop the others. parse
		// adds to the entries already held, so parsing twice duplicates them.
		for (String name : config.getSubsections(SECTION)) {
			try {
				// Catches the failures of RefSpec, SvnBranchBinding and a non-numeric revision or
				// non-boolean optional, so that only this section is skipped.
				entries.add(readEntry(config, name));
			} catch (RuntimeException e) {
				LogHolder.getLogger().warn("Malformed svn submodule \"" + name + "\" in " + FILE_NAME + ", skipping: " + e.getMessage());
			} catch (RepositoryException e) {
				LogHolder.getLogger().warn("Malformed svn submodule \"" + name + "\" in " + FILE_NAME + ", skipping: " + e.getMessage());
			}
		}
	}

	private static SubmoduleEntry readEntry(Config config, String name) throws RepositoryException {
		String path = config.getString(SECTION, name, "path");
		String url = config.getString(SECTION, name, "url");
		// Only path and url are required; every other key may be absent.
		if (path == null || url == null) {
			throw new RepositoryException("no " + (path == null ? "path" : "url"));
		}
		SubmoduleEntryBuilder builder = SubmoduleEntryBuilder.create();
		builder.setPath(path);
		builder.setOwner(config.getString(SECTION, name, "owner"));
		builder.setUrl(new RefSpec(url));
		// A missing revision reads as -1, which serialize leaves out, so the absence survives a
		// round trip.
		builder.setRevision(config.getLong(SECTION, name, "revision", -1));
		String branch = config.getString(SECTION, name, "branch");
		if (branch != null) {
			builder.setBranch(SvnBranchBinding.parseOrNull(branch));
		}
		String remote = config.getString(SECTION, name, "remote");
		if (remote != null) {
			builder.setSection(new RepositoryType(remote));
		}
		String trunk = config.getString(SECTION, name, "trunk");
		String branches = config.getString(SECTION, name, "branches");
		String tags = config.getString(SECTION, name, "tags");
		// The layout is set only when at least one of the three specs is present; the absent ones
		// are passed on as null.
		if (trunk != null || branches != null || tags != null) {
			builder.setBranches(new BranchLayout(SvnBranchBinding.parseOrNull(trunk),
					SvnBranchBinding.parseOrNull(branches), SvnBranchBinding.parseOrNull(tags)));
		}
		// A section named by its own path is unnamed. For example, section "lib/ext" with path
		// lib/ext gets a null display name, and serialize names it by the path again.
		builder.setDisplayName(name.equals(path) ? null : name);
		// Defaults to false, and serialize writes the key only when it is true.
		builder.setOptional(config.getBoolean(SECTION, name, "optional", false));
		return builder.build();
	}

	/**
	 * The file content for the definitions, in the given encoding; without one, in the path name
	 * encoding of the writer's repository.
	 */
	@NotNull
	@SneakyThrows
	public byte[] serialize(@NotNull PathConverter writer, @Nullable String encoding) {
		Config config = new Config();
		for (SubmoduleEntry entry : entries) {
			// This mirrors parse, which treats a section name equal to the path as unnamed.
			String name = entry.getName() != null ? entry.getName() : entry.getPath();
			config.setString(SECTION, name, "path", entry.getPath());
			setIfPresent(config, name, "owner", entry.getOwner());
			config.setString(SECTION, name, "url", entry.getRefSpec().toString());
			// -1 stands for no revision and is left out.
			if (entry.getRevision() != -1) {
				config.setLong(SECTION, name, "revision", entry.getRevision());
			}
			setIfPresent(config, name, "branch", entry.getBranch());
			setIfPresent(config, name, "remote", entry.getSection());
			BranchLayout layout = entry.getBranches();
			if (layout != null) {
				setIfPresent(config, name, "trunk", layout.getTrunkSpec());
				setIfPresent(config, name, "branches", layout.getBranchesSpec());
				setIfPresent(config, name, "tags", layout.getTagsSpec());
			}
			if (entry.isOptional()) {
				config.setBoolean(SECTION, name, "optional", true);
			}
		}
		try {
			// An explicit encoding wins over the writer's path name encoding.
			return config.toText().getBytes(encoding != null ? encoding : writer.getEncoding());
		} catch (UnsupportedEncodingException e) {
			throw VcsException.wrap(e);
		}
	}

	private static void setIfPresent(Config config, String name, String key, @Nullable Object value) {
		if (value != null) {
			config.setString(SECTION, name, key, value.toString());
		}
	}

	/**
	 * Writes the definitions to the .gitsvnextmodules file in the root directory of the working
	 * tree; no definitions remove the file.
	 */
	@SneakyThrows
	public void write(@NotNull File rootDir, @NotNull GitSvnRepository repository) {
		File file = new File(rootDir, FILE_NAME);
		// No definitions means no file rather than an empty one; a file that is already missing is
		// not an error.
		if (entries.isEmpty()) {
			if (file.exists() && !file.delete()) {
				throw new VcsException("Cannot delete " + file);
			}
			return;
		}
		try {
			// Creates the file or replaces its whole content.
			java.nio.file.Files.write(file.toPath(), serialize(repository.getWriter(), repository.getEncoding()));
		} catch (IOException e) {
			throw new VcsException("Cannot write " + file, e);
		}
	}
}
