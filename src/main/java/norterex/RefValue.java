package norterex;

/**
 * The value a root node of the ref tree stands for, such as a remote, known by its name.
 */
public interface RefValue {

    /**
     * The name by which a root node's value, such as a remote, is known.
     */
    String getName();
}
