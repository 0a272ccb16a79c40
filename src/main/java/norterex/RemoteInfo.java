package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The remotes of a repository as its configuration names them: Git remotes ("remote" sections)
 * and git-svn remotes ("svn-remote" sections, or the "svn-git-remote" ones of the program's own
 * clone). The repository's own info answers for its primary remote, "origin" where there is one,
 * else the first.
 */
public final class RemoteInfo {
    private static final String ORIGIN = "origin";

    private final File root;
    @Nullable
    private final String name;
    @Nullable
    private final RepoUrl url;
    private final boolean svn;
    private final List<RemoteInfo> remotes;

    private RemoteInfo(@NotNull File root, @Nullable String name, @Nullable RepoUrl url, boolean svn,
                       @NotNull List<RemoteInfo> remotes) {
        this.root = root;
        this.name = name;
        this.url = url;
        this.svn = svn;
        this.remotes = remotes;
    }

    /**
     * Reads the remotes from the configuration of the repository whose work tree is root; a
     * missing or unreadable configuration gives no remotes.
     */
    @NotNull
    public static RemoteInfo load(@NotNull File root) {
        if (root == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        List<RemoteInfo> remotes = new ArrayList<RemoteInfo>();
        // A work tree keeps its configuration in .git/config; where that file is missing, root is
        // taken to be the Git directory itself, as in a bare repository, and root/config is read.
        File configFile = new File(new File(root, ".git"), "config");
        if (!configFile.isFile()) {
            configFile = new File(root, "config");
        }
        if (configFile.isFile()) {
            FileBasedConfig config = new FileBasedConfig(configFile, FS.DETECTED);
            try {
                config.load();
                // Git remotes are added before the git-svn ones, so when there is no "origin",
                // getPrimary falls back to a Git remote if any exists.
                addRemotes(root, config, "remote", false, remotes);
                // The parent of the configuration file is the Git directory in both layouts, which
                // is where the program's svngitkit.config is looked up.
                addRemotes(root, svnRemoteConfig(configFile.getParentFile(), config), "svn-remote", true, remotes);
            } catch (IOException e) {
                // an unreadable configuration has no remotes
            } catch (ConfigInvalidException e) {
                // a broken configuration has no remotes
            }
        }
        // The name stays null here. That null is what marks this as the whole repository's info
        // rather than a single remote's.
        return new RemoteInfo(root, null, null, false, Collections.unmodifiableList(remotes));
    }

    /**
     * The configuration whose "svn-remote" sections are the repository's git-svn remotes: the
     * repository's own where it has them, else the "svn-git-remote" sections that the program's own
     * clone writes into .git/svn/.svngit/svngitkit.config (RemoteRegistry.save).
     */
    @NotNull
    public static Config svnRemoteConfig(@NotNull File gitDir, @NotNull Config config) {
        // Where the repository's configuration has its own svn-remote sections, the program's
        // config file is not read at all.
        if (!config.getSubsections("svn-remote").isEmpty()) {
            return config;
        }
        FileBasedConfig kit = new FileBasedConfig(RepositoryLayout.ofGitDir(gitDir).getSvngitKitConfig(), FS.DETECTED);
        // The sections are copied under the name "svn-remote", so callers read both sources with
        // the same section name. The result is only held in memory and never saved.
        Config result = new Config();
        try {
            kit.load();
        } catch (IOException e) {
            // An unreadable or invalid svngitkit.config gives an empty configuration, that is, no
            // git-svn remotes.
            return result;
        } catch (ConfigInvalidException e) {
            return result;
        }
        for (String remote : kit.getSubsections("svn-git-remote")) {
            for (String key : kit.getNames("svn-git-remote", remote)) {
                result.setStringList("svn-remote", remote, key, Arrays.asList(kit.getStringList("svn-git-remote", remote, key)));
            }
        }
        return result;
    }

    private static void addRemotes(File root, Config config, String section, boolean svn, List<RemoteInfo> remotes) {
        for (String remoteName : config.getSubsections(section)) {
            String remoteUrl = config.getString(section, remoteName, "url");
            // A remote without a "url" key is kept with a null URL, and getGitRemote then returns
            // null for it.
            remotes.add(new RemoteInfo(root, remoteName, remoteUrl != null ? RepoUrl.of(remoteUrl) : null, svn,
                                       Collections.<RemoteInfo>emptyList()));
        }
    }

    /**
     * The remotes of the repository; empty for the info of a single remote.
     */
    @NotNull
    public List<RemoteInfo> getRemotes() {
        return remotes;
    }

    /**
     * "origin" if the repository has it, else its first remote; null without remotes. The info of
     * a single remote is its own primary.
     */
    @Nullable
    public RemoteInfo getPrimary() {
        // The info of a single remote always has a name, so it answers for itself.
        if (name != null) {
            return this;
        }
        for (RemoteInfo remote : remotes) {
            // "origin" is chosen whether it is a Git or a git-svn remote.
            if (ORIGIN.equals(remote.name)) {
                return remote;
            }
        }
        return remotes.isEmpty() ? null : remotes.get(0);
    }

    @Nullable
    public String getName() {
        RemoteInfo primary = getPrimary();
        return primary != null ? primary.name : null;
    }

    @Nullable
    public RepoUrl getUrl() {
        RemoteInfo primary = getPrimary();
        return primary != null ? primary.url : null;
    }

    public boolean isSvn() {
        RemoteInfo primary = getPrimary();
        return primary != null && primary.svn;
    }

    /**
     * The Git remote; null for a git-svn remote or without remotes.
     */
    @Nullable
    public GitRemote getGitRemote() {
        RemoteInfo primary = getPrimary();
        if (primary == null || primary.svn || primary.url == null) {
            return null;
        }
        // A new GitRemote is built, and its URL parsed again, on every call.
        return new GitRemote(primary.name, GitUrl.parse(primary.url.getUrl()));
    }

    /**
     * The git-svn remote, read from the repository; null for a Git remote or without remotes.
     */
    @Nullable
    public SvnRemote getSvnRemote() {
        RemoteInfo primary = getPrimary();
        if (primary == null || !primary.svn) {
            return null;
        }
        // The repository is opened again on every call. The remote is found by its section name,
        // and null is returned if git-svn no longer lists it.
        GitSvnRepository repository = GitSvnRepository.open(root, ConfigScope.DEFAULT, FileSystemAccess.DEFAULT);
        for (Remote remote : repository.getSvnRemotes().getRemotes()) {
            if (remote.getSection().getName().equals(primary.name)) {
                return repository.forRemote(remote);
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // The info of a single remote shows "name (url)"; the repository's info shows the list of
        // its remotes.
        return name != null ? name + " (" + url + ")" : String.valueOf(remotes);
    }
}
