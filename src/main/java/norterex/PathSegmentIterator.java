package norterex;

import java.util.Iterator;

/**
 * Walks owner.path from owner.start towards owner.end, one slash at a time.
 */
class PathSegmentIterator implements Iterator<String> {
    private int idx;
    private int slashIdx;
    final PathSegments owner;

    PathSegmentIterator(final PathSegments owner) {
        this.owner = owner;
        idx = this.owner.start;
        slashIdx = this.owner.start;
    }

    public boolean hasNext() {
        // With allowTrailingEmpty, one more step is taken once idx reaches end.
        return (idx < owner.end) || (owner.allowTrailingEmpty && (idx == owner.end));
    }

    public String nextSegment() {
        // Returns the path up to the current position, then moves idx to the next slash or to end.
        final String result = owner.path.substring(0, idx);
        ++ slashIdx;
        while ((slashIdx < owner.end) && (owner.path.charAt(slashIdx) != '/')) {
            ++ slashIdx;
        }
        idx = slashIdx;
        return result;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

    public String next() {
        return nextSegment();
    }
}
