package norterex;

import java.util.List;

/**
 * Option list with an enabled flag.
 */
public interface ConfigurableOptions extends RecentFiles {
    public List getItems();

    public boolean isEnabled();

    public void setEnabled(boolean enabled);
}
