package norterex;

/**
 * The service that ServiceHub hands out for the checks run on the windows' data; nothing asks it
 * for more than its presence.
 */
public interface CheckProvider
{
}
