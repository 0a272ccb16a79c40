package norterex;

/**
 * Decides which kinds of change a change collection lets through; a null filter lets every kind
 * through.
 */
public interface ChangeKindFilter {

    /**
     * Return false to keep changes of this kind out of the collection.
     */
    boolean accepts(ChangeKind kind);
}
