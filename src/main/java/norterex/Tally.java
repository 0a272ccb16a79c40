package norterex;

/**
 * Running total and a separate counter; neither checks for overflow.
 */
public class Tally {

    private long total = 0L;
    private long count;

    public long getTotal() {
        return total;
    }

    /**
     * Returns the sum without storing it; add stores it.
     */
    public long plus(long delta) {
        return total + delta;
    }

    public void add(long delta) {
        total = plus(delta);
    }

    public long getCount() {
        return count;
    }

    public void increment() {
        ++count;
    }
}
