package norterex;

/**
 * A single argument-free operation.
 */
public interface Performable {
    void perform();
}
