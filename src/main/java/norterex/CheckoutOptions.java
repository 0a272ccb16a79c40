package norterex;

/**
 * The options a checkout runs with.
 */
public interface CheckoutOptions {
}
