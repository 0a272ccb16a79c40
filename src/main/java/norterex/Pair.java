package norterex;

/**
 * Two values held together, such as a graph line and the kind of point it has in a column.
 */
public class Pair {
    private final Object first;
    private final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public Object getFirst() {
        return first;
    }

    public Object getSecond() {
        return second;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof rejects null, and accepts a subclass whose parts are equal.
        if (!(o instanceof Pair)) {
            return false;
        }
        Pair other = (Pair) o;
        return java.util.Objects.equals(first, other.first) && java.util.Objects.equals(second, other.second);
    }

    @Override
    public int hashCode() {
        // Matches equals: null parts hash 0. Weighting the first part by 31 makes (a, b) and (b,
        // a) usually hash apart.
        return (first != null ? first.hashCode() : 0) * 31 + (second != null ? second.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
