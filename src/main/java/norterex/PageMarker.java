package norterex;

/**
 * Has no members; only its type is available.
 */
class PageMarker
{
}
