package norterex;

/**
 * The options a checkout runs with; the runner tells them of the checkout's completion.
 */
public interface CheckoutOptions extends TaskListener {
}
