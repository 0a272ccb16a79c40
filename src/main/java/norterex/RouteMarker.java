package norterex;

/**
 * The mark a route path leaves at one of its endpoints; a path that ends or passes there has one.
 */
public interface RouteMarker {
}
