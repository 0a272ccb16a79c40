package norterex;

/**
 * What a reference action of the changes view runs with.
 */
public interface GuardContext {
}
