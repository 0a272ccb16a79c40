package norterex;

/**
 * Carries no state; only its identity is used.
 */
class EmptyMarker {
}
