package norterex;

import java.io.File;
import java.io.IOException;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.util.FS;

/**
 * Reads the user's global git configuration (~/.gitconfig) as the given git sees it.
 */
public final class GitConfigLoader {

    private GitConfigLoader() {
    }

    /**
     * The file is loaded at once; a missing file gives an empty configuration that save creates.
     */
    public static FileBasedConfig loadUserConfig(FS fs) throws IOException, ConfigInvalidException {
        // The home directory comes from fs, so it is the user home as that file system reports it,
        // not a system property.
        FileBasedConfig config = new FileBasedConfig(new File(fs.userHome(), ".gitconfig"), fs);
        config.load();
        return config;
    }
}
