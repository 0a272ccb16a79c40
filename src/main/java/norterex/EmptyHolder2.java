package norterex;

/**
 * Has no members.
 */
class EmptyHolder2 {
}
