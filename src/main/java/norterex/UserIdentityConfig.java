package norterex;

import java.io.File;
import java.io.IOException;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.tmatesoft.hg.internal.BasicSessionContext;
import org.tmatesoft.hg.internal.ConfigFile;
import org.tmatesoft.hg.internal.Internals;
import org.tmatesoft.hg.repo.HgInvalidFileException;

/**
 * Reads and writes the user name and email for Git and Mercurial, merging both sources into a
 * single pair of values.
 */
public final class UserIdentityConfig {
    private static final LogSink log = LogManager.getLogSink("norterex.gitconfig");
    private boolean gitLoaded;
    private boolean hgLoaded;
    private String userName;
    private String userEmail;

    public static File getUserConfigFileToWrite() {
        return Internals.getUserConfigurationFileToWrite(new BasicSessionContext(null, null));
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String value) {
        this.userName = value;
    }

    public String getUserEmail() {
        return this.userEmail;
    }

    public void setUserEmail(String value) {
        this.userEmail = value;
    }

    /**
     * Returns true when an enabled source lacked a name or email, so the caller should ask for the
     * identity; returns false when both sources disagree.
     */
    public boolean load(GitSettings settings,  boolean git,  boolean mercurial) {
        if (settings == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // All state is reset first, so nothing from an earlier load leaks into the result.
        this.userName = null;
        this.userEmail = null;
        this.gitLoaded = false;
        this.hgLoaded = false;
        if (git) {
            loadFromGitConfig(settings);
            this.gitLoaded = this.userName != null && this.userEmail != null;
        }
        String gitUserName = this.userName;
        String gitUserEmail = this.userEmail;
        // The fields are cleared again so the Mercurial load starts empty and does not inherit Git
        // values.
        this.userName = null;
        this.userEmail = null;
        if (mercurial) {
            loadFromHgConfig();
            this.hgLoaded = this.userName != null && this.userEmail != null;
        }
        String hgUserName = this.userName;
        String hgUserEmail = this.userEmail;
        this.userName = mergeValues(gitUserName, hgUserName);
        this.userEmail = mergeValues(gitUserEmail, hgUserEmail);
        if (git && mercurial) {
            // A merged null while either side had a value means Git and Mercurial hold different
            // values, so there is no single identity to show.
            if (this.userName == null && (gitUserName != null || hgUserName != null)) {
                return false;
            }
            if (this.userEmail == null && (gitUserEmail != null || hgUserEmail != null)) {
                return false;
            }
        }
        if (git && !this.gitLoaded || mercurial && !this.hgLoaded) {
            return true;
        }
        return false;
    }

    public void save(GitSettings settings,  boolean git,  boolean mercurial) {
        if (settings == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Only a source that was not fully loaded gets written, so complete existing configs are
        // left untouched.
        if (git && !this.gitLoaded) {
            saveToGitConfig(settings);
        }
        if (mercurial && !this.hgLoaded) {
            saveToHgConfig();
        }
    }

    private void saveToGitConfig(GitSettings settings) {
        FileBasedConfig config;
        try {
            config = GitConfigLoader.loadUserConfig(RepositorySettings.resolve(settings.getGitExe()));
        } catch (IOException e) {
            log.error("error loading user config", e);
            return;
        } catch (ConfigInvalidException e2) {
            log.error("error loading user config", e2);
            return;
        }
        setGitValue("user", "name", this.userName, config);
        setGitValue("user", "email", this.userEmail, config);
        try {
            config.save();
        } catch (IOException e2) {
            log.error("error saving " + config.getFile(), e2);
        }
    }

    private void setGitValue(String section,  String key,  String value, FileBasedConfig config) {
        // Empty or null values unset the key rather than storing an empty string.
        if (StringUtil.isEmpty(value)) {
            config.unset(section, null, key);
        } else {
            config.setString(section, null, key, value);
        }
    }

    private void saveToHgConfig() {
        File file = getUserConfigFileToWrite();
        ConfigFile config = new ConfigFile(new BasicSessionContext(new NullLog()));
        try {
            // On a read error the file is left as it is.
            config.addLocation(file);
        } catch (HgInvalidFileException e) {
            log.error("error loading user config " + file, e);
            return;
        }
        String value;
        if (this.userName != null && this.userEmail != null) {
            value = this.userName + " <" + this.userEmail + '>';
        } else if (this.userName != null) {
            value = this.userName;
        } else {
            value = this.userEmail != null ? this.userEmail : null;
        }
        config.putString("ui", "username", value);
        try {
            config.writeTo(file);
        } catch (IOException e2) {
            log.error("error save user config " + file, e2);
        }
    }

    /**
     * Keeps whichever side is present; two different non-null values give null as the conflict
     * signal.
     */
    private String mergeValues(String git,  String mercurial) {
        if (git == null) {
            return mercurial;
        }
        if (mercurial == null) {
            return git;
        }
        if (Equality.equal(git, mercurial)) {
            return git;
        }
        return null;
    }

    private void loadFromGitConfig(GitSettings settings) {
        FileBasedConfig config;
        try {
            config = GitConfigLoader.loadUserConfig(RepositorySettings.resolve(settings.getGitExe()));
        } catch (IOException e) {
            log.error("error loading user config", e);
            return;
        } catch (ConfigInvalidException e2) {
            log.error("error loading user config", e2);
            return;
        }
        this.userName = config.getString("user", null, "name");
        this.userEmail = config.getString("user", null, "email");
    }

    private void loadFromHgConfig() {
        ConfigFile config = new ConfigFile(new BasicSessionContext(new NullLog()));
        try {
            config.addLocation(getUserConfigFileToWrite());
        } catch (HgInvalidFileException e) {
            log.error("error loading user config", e);
            return;
        }
        String userName = config.getString("ui", "username", null);
        if (userName == null) {
            return;
        }
        int open = userName.indexOf('<');
        int close = userName.indexOf('>');
        if (open >= 0 && close >= 0 && userName.lastIndexOf('<') == open && userName.lastIndexOf('>') == close && open <= close) {
            // A blank name or email part becomes null after trimming.
            this.userName = StringUtil.trimToNull(userName.substring(0, open));
            this.userEmail = StringUtil.trimToNull(userName.substring(open + 1, close));
            return;
        }
        this.userName = userName;
    }
}
