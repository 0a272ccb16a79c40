package norterex;

/**
 * A mutable x/y position, reused to avoid allocating pairs in loops.
 */
final class IndexPair {
    int x;
    int y;

    IndexPair() {
    }

    final int getX() {
        return this.x;
    }

    final int getY() {
        return this.y;
    }

    final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
