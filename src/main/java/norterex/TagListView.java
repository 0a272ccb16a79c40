package norterex;

import java.util.List;

/**
 * Shows the history that the roots selected in a log chooser reach.
 */
public interface TagListView {

    /**
     * Called with the newly selected roots; implementations show what those roots reach.
     */
    void showHistory(List selection);
}
