package norterex;

/**
 * An empty class.
 */
class Marker3 {
}
