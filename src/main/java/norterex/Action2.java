package norterex;

/**
 * A simple event handler that does not need an event parameter.
 */
public interface Action2 {

    /**
     * Called without arguments.
     */
    public void perform ();

}
