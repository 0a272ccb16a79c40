package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.util.RawParseUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The submodules that the .gitmodules file at the root of a work tree defines, in file order. A
 * missing or unreadable file defines none.
 */
public final class GitModulesFile {
	private static final LogSink LOG = LogManager.getLogSink("norterex.submodules");

	@NotNull
	private final List entries;

	private GitModulesFile(@NotNull List entries) {
		this.entries = entries;
	}

	/**
	 * @param root where the paths of the entries are put below; null keeps them as the file
	 *             gives them, relative to the work tree
	 */
	@NotNull
	public static GitModulesFile load(@NotNull SubmoduleSource source, @Nullable VfsPath root) {
		Config config = new Config();
		try {
			// Null content means the work tree has no .gitmodules: that gives an empty list, not
			// an error or a warning.
			byte[] content = source.readFile(".gitmodules");
			if (content == null) {
				return new GitModulesFile(Collections.emptyList());
			}
			// Text that does not parse lands in the ConfigInvalidException branch, which also
			// gives an empty list.
			config.fromText(RawParseUtils.decode(content));
		} catch (VcsException e) {
			LOG.warn("Cannot read .gitmodules in " + source.getWorkTree() + ": " + e.getMessage());
			return new GitModulesFile(Collections.emptyList());
		} catch (ConfigInvalidException e) {
			LOG.warn("Invalid .gitmodules in " + source.getWorkTree() + ": " + e.getMessage());
			return new GitModulesFile(Collections.emptyList());
		}

		List entries = new ArrayList();
		for (Iterator it = config.getSubsections("submodule").iterator(); it.hasNext();) {
			String name = (String) it.next();
			String path = config.getString("submodule", name, "path");
			// An entry without a usable path is dropped with a warning, so every kept entry has a
			// valid path.
			if (path == null || !VfsPath.isValidPath(path)) {
				LOG.warn("Submodule " + name + " in " + source.getWorkTree() + " has no valid path, skipping");
				continue;
			}
			VfsPath modulePath = VfsPath.create(path);
			if (root != null) {
				modulePath = VfsPath.concat(root, modulePath);
			}
			String update = config.getString("submodule", name, "update");
			// Only a submodule that the file excludes from updates is left as it is.
			Boolean modified = Boolean.valueOf("none".equals(update));
			// The URL may be null when the section has no url key.
			entries.add(new GitModuleEntry(name, modulePath, config.getString("submodule", name, "url"), modified));
		}
		// Unmodifiable, so callers of getEntries cannot change what the file defined.
		return new GitModulesFile(Collections.unmodifiableList(entries));
	}

	@NotNull
	public List getEntries() {
		return entries;
	}
}
