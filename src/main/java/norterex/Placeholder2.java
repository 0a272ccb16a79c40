package norterex;

/**
 * Empty class with no members, so it can be neither extended usefully nor called.
 */
class Placeholder2 {
}
