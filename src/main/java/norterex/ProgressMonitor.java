package norterex;

import org.eclipse.swt.widgets.Display;

/**
 * Gives access to the model and creates a presenter for a display.
 */
public interface ProgressMonitor extends EditorThemeProvider, SearchOptionsHolder {

    ProcessListener getModel();

    MergeViewColorScheme createPresenter(Display p_display);

    /**
     * Runs the background work of the views, such as computing a compare.
     */
    ProcessListener getExecutor();

    /**
     * The fonts the editors show their text in.
     */
    FontSettings getFontSettings();

    /**
     * Called when a merge view is disposed. A merge view registers nothing here (it resets its own
     * presenter), so the monitor has nothing to let go of unless an implementation keeps views.
     */
    default void detach(MergeView view) {
    }
}
