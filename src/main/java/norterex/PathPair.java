package norterex;

/**
 * first is marked non-null; second carries no such marker.
 */
class PathPair {
    final /*@NotNull*/ String first;
    final String second;

    public PathPair(/*@NotNull*/ String first, String second) {
        this.first = first;
        this.second = second;
    }
}
