package norterex;

/**
 * Declares no fields or methods, so instances carry no state.
 */
class PlaceholderTag {
}
