package norterex;

import org.eclipse.swt.widgets.Display;

/**
 * Gives access to the model and creates a presenter for a display.
 */
public interface ProgressMonitor extends EditorFactory2, SearchOptionsHolder {

    ProcessListener getModel();

    MergeColorScheme2 createPresenter(Display p_display);

    /**
     * Runs the background work of the views, such as computing a compare.
     */
    ProcessListener getExecutor();

    /**
     * The fonts the editors show their text in.
     */
    FontSettings getFontSettings();
}
