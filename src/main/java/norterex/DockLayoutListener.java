package norterex;

/**
 * A simple event handler that does not need an event parameter.
 */
public interface DockLayoutListener {

    /**
     * Called without arguments.
     */
    public void perform ();

}
