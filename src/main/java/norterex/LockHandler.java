package norterex;

/**
 * Locks a window against input while it loads, and unlocks it again; calls come in pairs.
 */
interface LockHandler {

    void lock();

    /**
     * Undoes one lock; call it only after a matching lock.
     */
    void unlock();
}
