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
    /**
     * Keyed by path. Insertion order gives the report order, and putting a path again replaces its
     * state without moving it.
     */
    private final Map<String, PathAction> actions = new LinkedHashMap<String, PathAction>();

    /**
     * Reports a path at a revision; startEmpty asks the server for its whole content below the
     * given depth.
     */
    public void setPath(String path, long revision, boolean startEmpty, SVNDepth depth)
      {
        // A fresh action on each call, so the latest call for a path replaces the earlier one in
        // full.
        final PathAction action = new PathAction(PathActionType.SET_PATH, path, revision);
        action.setStartEmpty(startEmpty);
        action.setDepth(depth);
        actions.put(path, action);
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
        // -1 stands for no revision, since a deleted path carries none.
        actions.put(path, new PathAction(PathActionType.DELETE_PATH, path, -1));
      }

    public void clearActions()
      {
        // Does not touch a report already sent; the next report starts with no paths.
        actions.clear();
      }

    public void dumpActions(AppLogger logger)
      {
        for (final PathAction action : actions.values())
          {
            logger.debug("Report: " + action);
          }
      }

    public void report(ISVNReporter reporter) throws SVNException
      {
        try
          {
            for (final PathAction action : actions.values())
              {
                // No action links a path, so no repository URL is needed.
                action.report(null, reporter);
              }
            // The report is finished only after every path has been sent.
            reporter.finishReport();
          }
        catch (SVNException e)
          {
            // Aborting tells the server to drop the partial report; the failure is then rethrown
            // unchanged.
            reporter.abortReport();
            throw e;
          }
      }
  }
