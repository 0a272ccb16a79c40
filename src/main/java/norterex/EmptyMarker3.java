package norterex;

/**
 * Declares no fields or methods; only the type itself is usable.
 */
class EmptyMarker3 {
}
