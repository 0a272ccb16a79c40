package norterex;

/**
 * The context (window or project) a notification is reported for; null where a notification
 * belongs to the whole application.
 */
public interface ReportContext {
}
