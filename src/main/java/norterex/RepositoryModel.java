package norterex;

import java.io.File;

/**
 * The repository a fetch runs on: its refs, its configuration, the client that fetches from
 * svn remotes and the application it belongs to.
 */
public interface RepositoryModel {
    File getRootDirectory();

    CommitRefs getRefs();

    RepositoryConfig getConfig();

    AppController getApplication();

    SvnClient getSvnClient();

    Session getSession();

    AccessLevel getAccessLevel();
}
