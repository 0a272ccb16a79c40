package norterex;

import java.util.Collection;
import java.util.Iterator;

/**
 * Logs a directory and its handles at debug level and always continues descending.
 */
class ReportingMatcher implements NodeMatcher {
  final VcsModel model;

  ReportingMatcher(VcsModel model) {
    this.model = model;
  }

  public boolean matches(NodeHandle dir, Collection handles, Collection children, NodeHandle parent) {
    VcsModel.LOG.debug("  D " + dir);
    for (Iterator iter = handles.iterator(); iter.hasNext(); ) {
      VcsNode file = (VcsNode) iter.next();
      VcsModel.LOG.debug("  F " + file);
    }
    return true;
  }
}
