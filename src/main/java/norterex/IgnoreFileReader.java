package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads the .gitignore files that a repository stores, decoding their paths in the repository's
 * path encoding.
 */
final class IgnoreFileReader {
	private IgnoreFileReader() {
	}

	/**
	 * A null encoding stands for UTF-8.
	 */
	@NotNull
	static IgnoreFile parseIgnoreFile(@NotNull String path, @NotNull byte[] data, @Nullable String encoding) {
		// A new encoder per call, so each file may use its own encoding.
		return ConfigParser.parseIgnoreFile(path, data, new PercentEncoder(encoding));
	}
}
