package norterex;

import java.util.Collection;

/**
 * Decides whether a node handle matches the given child, obsolete and version-base handles.
 */
public interface NodeMatcher {
    boolean matches(NodeHandle nodeHandle,
                    Collection childHandles,
                    Collection obsoleteHandles,
                    NodeHandle versionBaseHandle);
}
