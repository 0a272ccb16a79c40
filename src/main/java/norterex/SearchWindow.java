package norterex;

/**
 * How far a search may step ahead on each side; both limits are inclusive.
 */
final class SearchWindow {
    private int limitX;
    private int limitY;

    SearchWindow() {
    }

    final int getLimitX() {
        return this.limitX;
    }

    final int getLimitY() {
        return this.limitY;
    }

    final void setLimits(int x, int y) {
        this.limitX = x;
        this.limitY = y;
    }
}
