package norterex;

/**
 * Holds no state or behaviour.
 */
class DiffPlaceholder {

}
