package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Associates path-prefixes with "alias names", thereby allowing a simple form of "path minification".
 */
public final class PathAliasMap {
	/**
	 * On Unix-style systems the user home is pre-registered as "~"; elsewhere the map starts
	 * empty.
	 */
	public static PathAliasMap createWithHomeAlias() {
		final PathAliasMap sq = new PathAliasMap();
		if (Platform.isUnixFileSeparator()) {
			sq.addAlias("~", SystemProperties.USER_HOME);
		}
		return sq;
	}

	public static PathAliasMap create() {
		return new PathAliasMap();
	}

	// The trailing slash in the values is essential:
	// Otherwise, there could be incorrect translations between these strings in these files:
	// - /home/foo/bar/abc
	// - /home/foo/barXYZ/something
	private final Map<String, String> aliases = new HashMap<String, String>();

	// keyOrder contains the alias strings in the order in which they were added, newest first.
	// This is needed for iteration-order when expanding paths, giving newly-added (or updated) aliases precedence
	// over older ones.
	// Regarding the name: It's kind of a stack; search for "pushing an element".
	private final List<String> keyOrder = new ArrayList<String>();

	// To create a new PathAliasMap, use one of the static methods above.
	private PathAliasMap() {
	}

	/**
	 * Read-only view in precedence order, newest alias first.
	 */
	public List<String> getKeys() {
		return Collections.unmodifiableList(keyOrder);
	}

	public String getTarget(String alias) {
		return aliases.get(alias);
	}

	/**
	 * Adds an alias mapping.
	 * If an alias with this name already exist, its target-path will be overwritten.
	 *
	 * @param alias The name of the symbolic alias; must not be empty
	 * @param target The target path that is now mapped onto the alias-name
	 */
	public void addAlias(String alias, String target) {
		// An empty alias would let expand() return a bare suffix with no alias marker.
		Guard.require(alias.length() > 0);
		// pushing an (existing) element to the front of the "stack" in keyOrder:
		keyOrder.remove(alias); // shrink the list...
		keyOrder.add(0, alias); // ...then prepend the element.
		// Targets are stored with '/' separators and a trailing slash, matching the form expand()
		// compares against.
		aliases.put(alias, PathUtil.ensureTrailingSlash(normalizeSeparators(target)));
	}

	// When expanding, keep in mind that *prefixes* should always be accounted for.
	@NotNull
	public String expand(@NotNull String aPath) {
		final String normalized = normalizeSeparators(aPath);
		Guard.require(normalized.length() == aPath.length());
		// The appended slash lets a path equal to a target (without its slash) match too.
		final String path = PathUtil.ensureTrailingSlash(normalized);

		for (final String alias : keyOrder) {
			final String target = aliases.get(alias);
			// The first match in keyOrder wins, so the newest alias takes precedence over
			// overlapping older ones.
			if (path.startsWith(target)) {
				// The matched target prefix (without its trailing slash) is replaced by the alias.
				// Cutting off at the end depends on whether a trailing slash had to be appended to the path.
				final int oldLength = aPath.length();
				// Example with "~" -> "/home/u/": "/home/u/src" gives cutTo 11, start 7, "~/src";
				// "/home/u" is the magic case, giving cutTo 6, start 6, "~"; "/home/u/" gives
				// "~/".
				boolean magicCase = path.length() > aPath.length() && path.length() == target.length();
				int cutTo = magicCase ? oldLength - 1 : oldLength;

				final int assertStart = Math.min(target.length() - 1, cutTo);

				return alias + aPath.substring(assertStart, cutTo);
			}
		}

		// Paths that match no target are returned exactly as given, without normalization.
		return aPath;
	}

	/**
	 * Normalizes separators of a path by replacing any backslash by forward-slashes.
	 *
	 * @param aPath A path whose preexisting separators (i.e. '\' or '/') should be normalized
	 * @return A path with standardized separators (i.e. '/')
	 */
	@NotNull
	private String normalizeSeparators(@NotNull String aPath) {
		return aPath.replace('\\', '/');
	}
}
