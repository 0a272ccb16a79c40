package norterex;

/**
 * Empty interface with no members.
 */
public abstract interface MarkerInterface
{
}
