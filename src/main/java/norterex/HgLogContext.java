package norterex;

import java.util.Collections;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The context that the log window of a Mercurial repository loads its LogModel in: a session on
 * the repository's root and the scanner that reads its changesets through it. Opened for one load
 * and closed by its caller, which closes the session.
 */
final class HgLogContext implements LogContext {
    @NotNull
    private final GitDetector session;
    @NotNull
    private final ChangesetScanner scanner;

    HgLogContext(@NotNull GitDetector session) {
        // Checked by hand, because the annotation alone does not reject null.
        if (session == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.session = session;
        // The scanner reads through this same session, so it is only usable while the session is
        // open.
        this.scanner = new ChangesetScanner(session);
        // The session is opened as soon as the context exists. The caller must call close even if
        // nothing is loaded.
        session.open();
    }

    public GitDetector getSession() {
        return session;
    }

    public ChangesetScanner getScheduler() {
        return scanner;
    }

    /**
     * The log of one repository reads no root settings.
     */
    public Map<ProjectContext, HgRootSettings> getRepoSettings() {
        return Collections.emptyMap();
    }

    /**
     * The Mercurial log runs no requests of its own: the session reads the repository.
     */
    public SessionProvider getRequestFactory() {
        // This always throws, so callers of a Mercurial log must never ask for a request factory.
        throw new IllegalStateException("The Mercurial log reads its repository through its session.");
    }

    /**
     * The log window of a Mercurial repository has no tool bar of its own.
     */
    public ToolbarStructure getToolBar() {
        // This always throws, so nothing may build a tool bar from this context.
        throw new IllegalStateException("The Mercurial log window has no tool bar.");
    }

    public void close() {
        // Only the session is closed; the scanner is not closed here.
        session.close();
    }
}
