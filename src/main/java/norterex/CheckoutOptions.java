package norterex;

/**
 * The owner of the log window's blame task, which the blame runner tells of its completion.
 */
public interface CheckoutOptions extends TaskListener {
}
