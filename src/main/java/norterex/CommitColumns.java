package norterex;

/**
 * Column titles; CommitColumnModel looks up default visibility by these exact strings, so renaming
 * one here changes that lookup.
 */
public final class CommitColumns {
    public static String idTitle() {
        return "ID";
    }
    public static String authorTitle() {
        return "Author";
    }
    public static String authorEmailTitle() {
        return "Author (Email)";
    }
    public static String dateTitle() {
        return "Date";
    }
    public static String committerTitle() {
        return "Committer";
    }
    public static String committerEmailTitle() {
        return "Committer (Email)";
    }
    public static String commitDateTitle() {
        return "Commit Date";
    }
    public static String messageTitle() {
        return "Message";
    }
    public static String svnRevTitle() {
        return "SVN Rev.";
    }
}
