package norterex;

/**
 * Decides which entries a tree walk visits and which it leaves out.
 */
public interface TreeFilter extends ResourceFilter {
    /**
     * Visits every entry and leaves none out.
     */
    TreeFilter ANY = new TreeFilter() {
        // Every pair matches and none is excluded, so the walk visits all entries.
        public boolean matches(TreePair pair) {
            return true;
        }

        public boolean excludes(TreePair pair) {
            return false;
        }
    };

    /**
     * Visits what the walk's default filter visits.
     */
    TreeFilter DEFAULT = new TreeFilter() {
        // Delegates on each call, so this filter follows ResourceFilter.DEFAULT exactly.
        public boolean matches(TreePair pair) {
            return ResourceFilter.DEFAULT.matches(pair);
        }

        public boolean excludes(TreePair pair) {
            return ResourceFilter.DEFAULT.excludes(pair);
        }
    };
}
