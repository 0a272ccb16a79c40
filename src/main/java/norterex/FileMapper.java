package norterex;

import java.io.File;
import java.util.List;

/**
 * Maps path strings to files and back, replacing a leading alias with its target directory.
 */
public final class FileMapper implements PathMapper {
	/**
	 * Shared default instance.
	 */
	public static final PathMapper INSTANCE = create();

	public static FileMapper create() {
		FileMapper mapper = new FileMapper();
		// The tilde alias defaults to on only where the file separator is the Unix one; the system
		// property can override it either way.
		if (SystemProperties.getBooleanProperty("filePathMapper.expandTildeToHome", Platform.isUnixFileSeparator())) {
			mapper.addMapping("~", SystemProperties.USER_HOME);
		}
		return mapper;
	}

	public File toFile(String path) {
		if (path == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

		// The first matching alias wins, so if one alias is a prefix of another, the key order
		// decides which one applies.
		for (String aliasName : this.resolver.getKeys()) {
			if (!path.startsWith(aliasName)) {
				continue;
			}

			int aliasLength = aliasName.length();
			// An alias only matches as a whole leading segment: with alias "~", "~/src" and "~"
			// map, but "~bob" does not.
			if (path.length() > aliasLength) {
				char c = path.charAt(aliasLength);

				if (c != '/' && c != File.separatorChar) {
					continue;
				}
			}

			String targetPath = this.resolver.getTarget(aliasName);
			// Example: alias "~" with target "/home/u" turns "~/src" into "/home/u/src".
			path = targetPath + path.substring(aliasLength);

			break;
		}

		File file = new File(path);
		if (file == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return file;
	}

	public String toPath(File f) {
		if (f == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

		// The absolute path is handed to the resolver, so relative files are resolved against the
		// working directory first.
		String path = this.resolver.expand(f.getAbsolutePath());
		if (path == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return path;
	}

	public void addMapping(String alias, File target) {
		if (alias == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

		if (target == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}

		addMapping(alias, target.getAbsolutePath());
	}

	public void addMapping(String alias, String target) {
		if (alias == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

		if (target == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}

		this.resolver.addAlias(alias, target);
	}

	private final PathAliasMap resolver = PathAliasMap.create();
}
