package norterex;

/**
 * Told each time a table or model has refreshed its content.
 */
public interface RefreshListener {

    /**
     * Carries no detail of what changed; listeners re-read what they need.
     */
    void onRefresh();
}
