package norterex;

import java.util.Collection;
import java.util.List;

/**
 * The logic behind a list view: fills the view with items and reloads them in the background.
 */
public interface ViewController {
    LogModelHandle getModel();

    ViewState getFilter();

    void applyItems(Collection collection);

    void reloadTags(List tagInfo, boolean z);

    /**
     * Stops the controller's background reloading of the view's items.
     */
    void stop();
}
