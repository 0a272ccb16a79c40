package norterex;

/**
 * Reads and changes the tri-state value per element.
 */
public interface TriStateHandler {

    TriStateBoolean getState(Object element);

    void setState(Object element);

    boolean isStateSet(Object element);
}
