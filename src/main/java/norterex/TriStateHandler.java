package norterex;

/**
 * Reads and changes the tri-state value per element.
 */
public interface TriStateHandler<T> {

    TriStateBoolean getState(T element);

    void setState(T element);

    boolean isStateSet(T element);
}
