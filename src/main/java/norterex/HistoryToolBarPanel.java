package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Panel offering the commit message history of a window, together with items that a subclass adds.
 */
abstract class HistoryToolBarPanel {
    /**
     * Supplies the recent commit messages, which are shown before getExtraItems.
     */
    @NotNull
    protected final CommitMessageHistory history;
    @NotNull
    protected final Shell shell;

    /**
     * Both values are kept for subclasses to use.
     */
    protected HistoryToolBarPanel(@NotNull CommitMessageHistory history, @NotNull Shell shell) {
        this.history = history;
        this.shell = shell;
    }

    /**
     * Items shown after the recent commit messages.
     */
    protected abstract List getExtraItems();
}
