package norterex;

/**
 * Empty class with no members; it holds no state and declares no behavior.
 */
class NoOpHolder {
}
