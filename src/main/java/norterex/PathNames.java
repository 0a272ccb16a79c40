package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Names the repositories of a list: each by the name of its directory, and where several share a
 * name, with the parent directories that tell them apart as extra part.
 */
final class PathNames
{
	private PathNames()
	{
	}

	/**
	 * Fills shortNames with a name for every repository and extras with the distinguishing parent
	 * path of those whose name is not unique; unique ones get no extra.
	 */
	public static void computeNames(@NotNull List<LocalRepository> repositories,
	                                @NotNull Map<LocalRepository, String> shortNames,
	                                @NotNull Map<LocalRepository, String> extras)
	{
		// Every repository gets its plain name here, clashing or not; the groups are used only to
		// find the clashes.
		final Map<String, List<LocalRepository>> byName = new HashMap<String, List<LocalRepository>>();
		for (final LocalRepository repository : repositories) {
			final String name = repository.getName();
			shortNames.put(repository, name);
			List<LocalRepository> sameName = byName.get(name);
			if (sameName == null) {
				sameName = new ArrayList<LocalRepository>();
				byName.put(name, sameName);
			}
			sameName.add(repository);
		}

		for (final List<LocalRepository> sameName : byName.values()) {
			// A unique name gets no extra.
			if (sameName.size() < 2) {
				continue;
			}
			// Climbs the parents until the parent paths of the same-named repositories differ.
			for (int levels = 1; ; levels++) {
				final Map<String, Integer> counts = new HashMap<String, Integer>();
				// Stays true only if no repository has a further parent above this level. Climbing
				// higher could then not tell them apart, and the loop stops even for identical
				// directories.
				boolean exhausted = true;
				for (final LocalRepository repository : sameName) {
					final String parents = parentPath(repository.getDirectory(), levels);
					if (parentPath(repository.getDirectory(), levels + 1).length() > parents.length()) {
						exhausted = false;
					}
					final Integer count = counts.get(parents);
					counts.put(parents, count == null ? 1 : count + 1);
				}
				boolean distinct = true;
				for (final Integer count : counts.values()) {
					// Every parent path must occur once; a single shared one forces another level.
					distinct &= count == 1;
				}
				// For example, /a/x/repo and /b/x/repo both give "x" at level 1, and "a/x" and
				// "b/x" at level 2.
				if (distinct || exhausted) {
					for (final LocalRepository repository : sameName) {
						// All members of the group get their extra at the same level, including
						// those that were already distinct lower down.
						extras.put(repository, parentPath(repository.getDirectory(), levels));
					}
					break;
				}
			}
		}
	}

	/**
	 * The last levels parent directories of the directory, such as "work/projects".
	 */
	private static String parentPath(File directory, int levels)
	{
		final StringBuilder result = new StringBuilder();
		// Starts at the parent, so the repository's own directory name is never part of the extra.
		File parent = directory.getAbsoluteFile().getParentFile();
		for (int i = 0; i < levels && parent != null; i++) {
			// A file system root has an empty name, so its path, such as "/", is used instead.
			final String name = parent.getName().length() > 0 ? parent.getName() : parent.getPath();
			// Prepends, so the nearest parent ends up last and the separator falls between names.
			result.insert(0, result.length() > 0 ? name + File.separator : name);
			parent = parent.getParentFile();
		}
		return result.toString();
	}
}
