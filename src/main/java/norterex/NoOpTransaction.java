package norterex;

/**
 * Does nothing, for callers that need no bracketing.
 */
final class NoOpTransaction implements Transaction {
    public void begin() {
    }

    public void end() {
    }
}
