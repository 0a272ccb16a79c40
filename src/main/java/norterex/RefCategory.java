package norterex;

/**
 * Fixed category anchors. The private constructor keeps these six constants the only instances.
 */
public class RefCategory implements Anchor {
    public static final RefCategory HEAD           = new RefCategory("HEAD", "head://");
    public static final RefCategory LOCAL_BRANCHES = new RefCategory("Local Branches", "local-branches://");
    public static final RefCategory OTHER_REFS     = new RefCategory("Other Refs", "others://");
    public static final RefCategory LOST_HEADS     = new RefCategory("Lost Heads", "lost-heads://");
    public static final RefCategory STASHES        = new RefCategory("Stashes", "stashes://");
    public static final RefCategory LOCAL_TAGS     = new RefCategory("Local Tags", "local-tags://");

    // ~ Instance ------

    private final String displayName;
    private final String url;

    private RefCategory(String displayName, String url) {
        if (displayName == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        if (url == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }

        this.displayName = displayName;
        this.url         = url;
    }

    /**
     * Sorting uses the display name, while identity uses the url.
     */
    public final String getSortKey() {
        return displayName;
    }

    public String getLabel(boolean isRemote) {
        return displayName;
    }

    public String getUrl() {
        return url;
    }

    public final String toString() {
        return getUrl();
    }

    /**
     * equals and hashCode use only the url, so the display name plays no part in lookups. All six
     * urls differ.
     */
    public final int hashCode() {
        return url.hashCode();
    }

    public final boolean equals(Object obj) {
        if ((obj == null) || (obj.getClass() != getClass())) {
            return false;
        }

        RefCategory other = (RefCategory) obj;
        return Equality.equal(url, other.url);
    }
}
