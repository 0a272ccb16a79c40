package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jgit.lib.StoredConfig;
import org.jetbrains.annotations.NotNull;

/**
 * The URLs of the Subversion remotes of a repository, split into the remotes that fetch one path
 * and the remotes that map a layout of branches and tags. The program supports one remote in all.
 */
public final class SvnRemotes {
    @NotNull
    private final List fetchRemotes;
    @NotNull
    private final List branchRemotes;

    /**
     * The lists come fresh from read and are wrapped read-only, so callers of the getters cannot
     * change them.
     */
    private SvnRemotes(@NotNull List fetchRemotes, @NotNull List branchRemotes) {
        this.fetchRemotes = Collections.unmodifiableList(fetchRemotes);
        this.branchRemotes = Collections.unmodifiableList(branchRemotes);
    }

    /**
     * Reads the svn-remote sections of the Subversion configuration, and those that git-svn wrote
     * into the Git configuration of the repository and the Subversion configuration lacks.
     */
    @NotNull
    public static SvnRemotes read(@NotNull LocalGitRepository git, @NotNull SvnConfig config) {
        List fetchRemotes = new ArrayList();
        List branchRemotes = new ArrayList();
        // Remotes of the Subversion configuration come first and take precedence over Git
        // configuration sections of the same name.
        List names = config.getRemoteNames();
        for (Object name : names) {
            String url = config.getUrl((String) name);
            // A remote there is a branch remote exactly when hasBranches says so.
            if (config.hasBranches((String) name)) {
                branchRemotes.add(url);
            } else {
                fetchRemotes.add(url);
            }
        }
        StoredConfig gitConfig = git.getRepository().getConfig();
        for (String name : gitConfig.getSubsections(SvnConfig.SVN_REMOTE_SECTION)) {
            String url = gitConfig.getString(SvnConfig.SVN_REMOTE_SECTION, name, "url");
            // Sections without a URL are skipped, and so are names already read above, so a remote
            // in both configurations is listed once, as the Subversion configuration has it.
            if (url == null || names.contains(name)) {
                continue;
            }
            // Either a branches or a tags key makes it a branch remote; a section with neither
            // fetches one path.
            if (gitConfig.getString(SvnConfig.SVN_REMOTE_SECTION, name, "branches") != null
                || gitConfig.getString(SvnConfig.SVN_REMOTE_SECTION, name, "tags") != null) {
                branchRemotes.add(url);
            } else {
                fetchRemotes.add(url);
            }
        }
        return new SvnRemotes(fetchRemotes, branchRemotes);
    }

    /**
     * The URLs of the remotes that fetch a single path.
     */
    @NotNull
    public List getFetchRemotes() {
        return fetchRemotes;
    }

    /**
     * The URLs of the remotes with branches or tags.
     */
    @NotNull
    public List getBranchRemotes() {
        return branchRemotes;
    }
}
