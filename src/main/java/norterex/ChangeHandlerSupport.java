package norterex;

/**
 * The change list that a history rewrite works for; the rewrite hands it on to its base so the
 * list can follow the rewritten history.
 */
interface ChangeHandlerSupport {
}
