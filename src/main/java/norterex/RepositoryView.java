package norterex;

/**
 * Marker type with no members.
 */
public interface RepositoryView
{
}
