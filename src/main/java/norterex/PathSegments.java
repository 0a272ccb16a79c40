package norterex;

import java.util.Iterator;

/**
 * A range of path from start to end. Every iterator() call starts a fresh walk over it.
 */
final class PathSegments implements Iterable<String> {
    final int start;
    final int end;
    final boolean allowTrailingEmpty;
    final String path;

    PathSegments(final int start, final int end, final boolean allowTrailingEmpty, final String path) {
        this.start = start;
        this.end = end;
        this.allowTrailingEmpty = allowTrailingEmpty;
        this.path = path;
    }

    public Iterator<String> iterator() {
        return new PathSegmentIterator(this);
    }
}
