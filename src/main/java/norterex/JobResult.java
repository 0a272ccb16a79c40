package norterex;

/**
 * What a finished job leaves for the user to see; a job that simply succeeded returns none.
 */
public interface JobResult {
}
