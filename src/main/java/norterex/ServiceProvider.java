package norterex;

/**
 * Gives access to layout settings and window state data.
 */
public interface ServiceProvider {
    public LayoutStorage getSettings();

    public WindowStateSource getMetadata();
}
