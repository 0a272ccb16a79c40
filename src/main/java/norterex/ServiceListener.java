package norterex;

/**
 * A source of services that settings and windows look up.
 */
public interface ServiceListener {
}
