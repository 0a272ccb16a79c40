package norterex;

/**
 * The service that ServiceHub hands out for the data behind the windows; nothing asks it for
 * more than its presence.
 */
public interface DataSource
{
}
