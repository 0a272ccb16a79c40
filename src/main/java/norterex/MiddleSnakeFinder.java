package norterex;

/**
 * Finds the middle snake of a box of the edit graph by searching from both corners at once, as
 * Myers' linear space diff does. Indexes are 0-based; box ends are exclusive.
 */
final class MiddleSnakeFinder {
    private final RangeEquator equator;
    private int snakeStartA;
    private int snakeStartB;
    private int snakeEndA;
    private int snakeEndB;

    public MiddleSnakeFinder(RangeEquator equator) {
        this.equator = equator;
    }

    /**
     * Searches the box [startA, endA) x [startB, endB) and returns the length of the shortest edit
     * script; the snake in its middle is then given by the getters, in absolute indexes.
     */
    public int find(int startA, int endA, int startB, int endB) throws ProgressException {
        int n = endA - startA;
        int m = endB - startB;
        int delta = n - m;
        boolean odd = (delta & 1) != 0;
        // This is half the worst-case edit length, rounded up. For example, n=3 and m=4 give
        // delta=-1 (odd) and max=4.
        int max = (n + m + 1) / 2;
        // The offset maps diagonals -max-1..max+1 to indexes 0..2*max+2, hence arrays of 2*max+3.
        // With max=4 that is 11 entries.
        int offset = max + 1;
        int[] forward = new int[2 * max + 3];
        int[] reverse = new int[2 * max + 3];
        // Seeding diagonal 1 with 0 makes the d=0 step on diagonal 0 start at x=0.
        forward[offset + 1] = 0;
        reverse[offset + 1] = 0;
        for (int d = 0; d <= max; d++) {
            for (int k = -d; k <= d; k += 2) {
                // Steps down from diagonal k+1 or right from k-1, whichever has got further along
                // A.
                int x = k == -d || (k != d && forward[offset + k - 1] < forward[offset + k + 1]) ? forward[offset + k + 1] : forward[offset + k - 1] + 1;
                int y = x - k;
                int x0 = x;
                int y0 = y;
                while (x < n && y < m && this.equator.matches(startA + x, startB + y)) {
                    x++;
                    y++;
                }
                forward[offset + k] = x;
                // Reverse coordinates count from the far corner, so forward diagonal k is reverse
                // diagonal delta-k.
                int reverseK = delta - k;
                // With odd delta the paths can only meet after a forward step, while the reverse
                // search has done d-1 steps. They overlap once both x values together cover n.
                if (odd && reverseK >= -(d - 1) && reverseK <= d - 1 && x + reverse[offset + reverseK] >= n) {
                    setSnake(startA + x0, startB + y0, startA + x, startB + y);
                    return 2 * d - 1;
                }
            }
            for (int k = -d; k <= d; k += 2) {
                // Reverse coordinates count from the end corner of the box.
                int x = k == -d || (k != d && reverse[offset + k - 1] < reverse[offset + k + 1]) ? reverse[offset + k + 1] : reverse[offset + k - 1] + 1;
                int y = x - k;
                int x0 = x;
                int y0 = y;
                // Compares from the end of the box backwards, one element before the reached
                // point.
                while (x < n && y < m && this.equator.matches(endA - x - 1, endB - y - 1)) {
                    x++;
                    y++;
                }
                reverse[offset + k] = x;
                int forwardK = delta - k;
                // With even delta the paths meet after a reverse step, when both searches have
                // done d steps.
                if (!odd && forwardK >= -d && forwardK <= d && x + forward[offset + forwardK] >= n) {
                    setSnake(endA - x, endB - y, endA - x0, endB - y0);
                    return 2 * d;
                }
            }
        }
        // Not reached: the searches always meet by step max.
        setSnake(startA, startB, startA, startB);
        return n + m;
    }

    public int getSnakeStartA() {
        return this.snakeStartA;
    }

    public int getSnakeStartB() {
        return this.snakeStartB;
    }

    public int getSnakeEndA() {
        return this.snakeEndA;
    }

    public int getSnakeEndB() {
        return this.snakeEndB;
    }

    private void setSnake(int startA, int startB, int endA, int endB) {
        this.snakeStartA = startA;
        this.snakeStartB = startB;
        this.snakeEndA = endA;
        this.snakeEndB = endB;
    }
}
