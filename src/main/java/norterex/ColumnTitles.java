package norterex;

/**
 * Column titles of the revision and change lists. Titles they share with the commit table come
 * from CommitColumns, so both tables name such columns alike.
 */
public final class ColumnTitles {
    /**
     * Branch, email and revision titles belong to these lists alone; the others follow
     * CommitColumns, so changing them there changes both tables.
     */
    public static String authorTitle() {
        return CommitColumns.authorTitle();
    }
    public static String branchTitle() {
        return "Branch";
    }
    public static String dateTitle() {
        return CommitColumns.dateTitle();
    }
    public static String emailTitle() {
        return "Email";
    }
    public static String messageTitle() {
        return CommitColumns.messageTitle();
    }
    public static String revisionTitle() {
        return "Revision";
    }
}
