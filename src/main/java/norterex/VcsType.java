package norterex;

/**
 * The version control systems that a repository can be cloned from or opened as; the clone
 * dialog lists them by their display name.
 */
public enum VcsType {
    GIT("Git"),
    SVN("Subversion"),
    HG("Mercurial");

    private final String displayName;

    VcsType(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public String toString() {
        // The clone dialog shows toString, so it returns the display name instead of the
        // constant's name.
        return displayName;
    }
}
