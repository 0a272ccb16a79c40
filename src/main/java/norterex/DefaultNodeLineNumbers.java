package norterex;

/**
 * Adds no members, so it behaves exactly like RangeIndex.
 */
public final class DefaultNodeLineNumbers extends RangeIndex {

}
