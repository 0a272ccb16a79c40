package norterex;

import java.io.File;

/**
 * Reads the Git executable from the current preferences on every call. The result may be null.
 */
class ConfigFileProvider implements FileSupplier {
    final SettingsManager settings;
    final AppController owner;

    ConfigFileProvider(AppController owner, SettingsManager settings) {
        this.owner = owner;
        this.settings = settings;
    }

    public File getFile() {
        return this.settings.getPreferences().getGitSettings().getGitExe();
    }
}
