package norterex;

import java.io.File;
import java.io.IOException;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.util.FS;

/**
 * Reads the config file of a repository's admin directory.
 */
public class ConfigReader {
	private final FS fs;

	public ConfigReader(FS fs) {
		this.fs = fs;
	}

	/**
	 * A missing file reads as an empty configuration; an unreadable or malformed one fails.
	 */
	public Config readConfig(File repositoryDir) throws OperationException {
		// The file read is "config" directly inside the given directory.
		FileBasedConfig config = new FileBasedConfig(new File(repositoryDir, "config"), fs);
		try {
			config.load();
		}
		catch (IOException e) {
			// Read failures and malformed content both surface as OperationException, with the
			// cause kept.
			throw new OperationException(e);
		}
		catch (ConfigInvalidException e) {
			throw new OperationException(e);
		}
		return config;
	}
}
