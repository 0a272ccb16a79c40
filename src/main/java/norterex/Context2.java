package norterex;

/**
 * The application's global context: implemented by the object that owns the application-wide
 * services, which it hands to the parts it creates.
 */
public interface Context2 {
}
