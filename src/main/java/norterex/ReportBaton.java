package norterex;

import java.util.LinkedHashMap;
import java.util.Map;

import org.tmatesoft.svn.core.SVNDepth;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.io.ISVNReporter;
import org.tmatesoft.svn.core.io.ISVNReporterBaton;

/**
 * Describes the working copy state of an update or switch to the server: the paths set at a
 * revision and the paths deleted, collected first and then reported in the order they were first
 * given; a path given again keeps its place and takes the later state, as a report allows one
 * state a path.
 */
public class ReportBaton implements ISVNReporterBaton
  {
    private final Map<String, Action> actions = new LinkedHashMap<String, Action>();

    /**
     * Reports a path at a revision; startEmpty asks the server for its whole content below the
     * given depth.
     */
    public void setPath(String path, long revision, boolean startEmpty, SVNDepth depth)
      {
        actions.put(path, new Action(path, revision, startEmpty, depth, false));
      }

    /**
     * Reports a path at a revision with its full content, to infinite depth.
     */
    public void setPathAt(String path, long revision)
      {
        setPath(path, revision, false, SVNDepth.INFINITY);
      }

    /**
     * Reports a path as missing, so the server sends it as added.
     */
    public void deletePath(String path)
      {
        actions.put(path, new Action(path, -1, false, SVNDepth.INFINITY, true));
      }

    public void clearActions()
      {
        actions.clear();
      }

    public void dumpActions(Logger2 logger)
      {
        for (final Action action : actions.values())
          {
            logger.debug("Report: " + action);
          }
      }

    public void report(ISVNReporter reporter) throws SVNException
      {
        try
          {
            for (final Action action : actions.values())
              {
                if (action.deleted)
                  {
                    reporter.deletePath(action.path);
                  }
                else
                  {
                    reporter.setPath(action.path, null, action.revision, action.depth, action.startEmpty);
                  }
              }
            reporter.finishReport();
          }
        catch (SVNException e)
          {
            reporter.abortReport();
            throw e;
          }
      }

    private static final class Action
      {
        private final String path;
        private final long revision;
        private final boolean startEmpty;
        private final SVNDepth depth;
        private final boolean deleted;

        private Action(String path, long revision, boolean startEmpty, SVNDepth depth, boolean deleted)
          {
            this.path = path;
            this.revision = revision;
            this.startEmpty = startEmpty;
            this.depth = depth;
            this.deleted = deleted;
          }

        @Override
        public String toString()
          {
            return deleted ? "delete '" + path + "'" : "set '" + path + "' at r" + revision + " depth=" + depth + (startEmpty ? " (empty)" : "");
          }
      }
  }
