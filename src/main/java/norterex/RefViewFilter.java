package norterex;

/**
 * Marker type that adds no members of its own to SelectionListener3.
 */
public interface RefViewFilter extends SelectionListener3
{
}
