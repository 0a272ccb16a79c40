package norterex;

/**
 * Marker type that adds no members of its own to CheckedItems.
 */
public interface RefViewFilter extends CheckedItems
{
}
