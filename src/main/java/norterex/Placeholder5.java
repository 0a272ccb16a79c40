package norterex;

/**
 * Has no members and declares no behaviour of its own.
 */
class Placeholder5 {}
