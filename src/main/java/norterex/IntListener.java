package norterex;

/**
 * Called with the new index when it changes.
 */
public interface IntListener {

    void onIndexChanged(int p_index);
}
