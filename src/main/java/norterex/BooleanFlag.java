package norterex;

/**
 * A mutable boolean shared between threads; callers that test and change it together
 * synchronize on the flag itself.
 */
public final class BooleanFlag {
    /**
     * Volatile makes a change seen by other threads. A test followed by a set is still not atomic
     * without locking the flag.
     */
    private volatile boolean value;

    public BooleanFlag() {
        this(false);
    }

    public BooleanFlag(boolean value) {
        this.value = value;
    }

    public boolean get() {
        return this.value;
    }

    public void set() {
        this.value = true;
    }

    public void clear() {
        this.value = false;
    }
}
