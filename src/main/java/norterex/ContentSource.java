package norterex;

/**
 * The service that ServiceHub hands out for the contents shown in the windows; nothing asks it
 * for more than its presence.
 */
public interface ContentSource
{
}
