package norterex;

import java.util.Map;

/**
 * What loading the log of a Mercurial repository needs: the session that runs hg, the scanner
 * that reads its changesets, the settings of the roots and the factory of requests. The context
 * is opened for one load and closed by its caller.
 */
public interface LogContext {
    /**
     * Usable only until close() releases the session.
     */
    GitDetector getSession();

    ChangesetScanner getScheduler();

    /**
     * One settings entry per root, keyed by that root's context.
     */
    Map<ProjectContext, HgRootSettings> getRepoSettings();

    SessionProvider getRequestFactory();

    ToolbarStructure getToolBar();

    /**
     * Releases the session of this context.
     */
    void close();
}
