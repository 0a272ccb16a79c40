package norterex;

/**
 * Decides which entries of a tree walk are visited and which are left out.
 */
public interface ResourceFilter {
    /**
     * The filter a walk uses when nothing else is asked: every entry is visited and none is left
     * out.
     */
    ResourceFilter DEFAULT = new ResourceFilter() {
        public boolean matches(TreePair pair) {
            return true;
        }

        public boolean excludes(TreePair pair) {
            return false;
        }
    };

    /**
     * Whether the entry is visited; DEFAULT answers true for every pair.
     */
    boolean matches(TreePair pair);

    /**
     * Whether the entry is left out; DEFAULT never excludes one.
     */
    boolean excludes(TreePair pair);
}
