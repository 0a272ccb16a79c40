package norterex;

/**
 * Receives what a background refresh of the branch list found, unless the refresh was cancelled.
 */
public interface ResultHolder {

    /**
     * When true, the refresh's result is not to be delivered.
     */
    boolean isCancelled();

    /**
     * The refreshed refs; null when the refresh found nothing to show.
     */
    void setResult(RefSnapshot result);

    void setLoading(boolean loading);
}
