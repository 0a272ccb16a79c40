package norterex;

/**
 * A model that can tell how many entries it holds.
 */
public interface SizedModel {

    /**
     * The count of entries the model holds at the time of the call.
     */
    int size();
}
