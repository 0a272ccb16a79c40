package norterex;

/**
 * What a background operation hands back to run on the UI thread once it has finished.
 */
public interface Callback {
    /**
     * Runs on the UI thread with the context of the finished operation.
     */
    void run(Context context);
}
