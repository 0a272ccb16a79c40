package norterex;

/**
 * Has no members.
 */
class EmptyStub {
}
