package norterex;

/**
 * How the tasks of the index editor are run.
 */
public interface ExecutionSettings {
}
