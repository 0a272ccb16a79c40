package norterex;

import java.io.File;

/**
 * Maps the path strings stored in settings to files and back, for instance replacing a leading
 * "~" with the user's home directory.
 */
public interface PathMapper {

	File toFile(String path);

	String toPath(File file);

	/**
	 * The file that a typed path stands for.
	 */
	default File resolveFile(String path) {
		// Unless overridden, a typed path maps the same way as a stored one.
		return toFile(path);
	}
}
