package norterex;

/**
 * Two sides of lines prepared for a diff search: lines are compared across the sides and within
 * one side by their hashes rather than by their text.
 */
public abstract class HashedSequence implements Sequence, LineComparator {
}
