package norterex;

/**
 * Receives a zero-based line and column.
 */
public interface PositionSink {
    void accept(int i, int i2);
}
