package norterex;

/**
 * Role of a credential store whose entries can be set, deleted and saved.
 */
public interface WritableStore {
}
