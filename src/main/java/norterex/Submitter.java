package norterex;

/**
 * Runs queued tasks in the background and keeps what they return in its cache.
 */
public interface Submitter extends QueueType {

    void submit(QueuedTask task);

    ResultCache getCache();
}
