package norterex;

/**
 * Base of the persisted options of one command.
 */
public abstract class BaseCommandSettings extends AbstractPersistable {
}
