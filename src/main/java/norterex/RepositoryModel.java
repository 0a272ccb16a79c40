package norterex;

import java.io.File;

/**
 * The repository a fetch runs on: its refs, its configuration, the clients that fetch from git and
 * svn remotes and the application it belongs to.
 */
public interface RepositoryModel {
    File getRootDirectory();

    CommitRefs getRefs();

    RepositoryConfig getConfig();

    AppController getApplication();

    GitClient getGitClient();

    SvnClient getSvnClient();

    Session getSession();

    AccessLevel getAccessLevel();
}
