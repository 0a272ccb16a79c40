package norterex;

import java.util.Iterator;
import java.util.List;

/**
 * Accepts ancestors and descendants of match paths, and paths lying under an ignore path; all
 * others go to the default filter.
 */
public class PathListFilter implements TreeFilter {
    private final List/*<String>*/ matchPaths;
    private final List/*<String>*/ ignorePaths;

    public PathListFilter(List/*<String>*/ matchPaths, List/*<String>*/ ignorePaths) {
        this.matchPaths = matchPaths;
        this.ignorePaths = ignorePaths;
    }

    public boolean matches(TreePair/*!*/ pair) {
        /*@NotNull*/
        String path = pair.getPath();

        // Nesting is tested both ways so directories leading to a match path are kept too.
        for (Iterator iterator = matchPaths.iterator(); iterator.hasNext();) {
            String matchPath = (String) iterator.next();
            if (PathUtil.isUnderPath(path, matchPath, false) ||
                    PathUtil.isUnderPath(matchPath, path, false)) {
                return true;
            }
        }

        // Only one direction is tested here, unlike the match paths.
        for (Iterator iterator = ignorePaths.iterator(); iterator.hasNext();) {
            String ignorePath = (String) iterator.next();
            if (PathUtil.isUnderPath(ignorePath, path, false)) {
                return true;
            }
        }

        return ResourceFilter.DEFAULT.matches(pair);
    }

    /**
     * Exclusion ignores both lists and always defers to the default filter.
     */
    public boolean excludes(TreePair/*!*/ pair) {
        return ResourceFilter.DEFAULT.excludes(pair);
    }
}
