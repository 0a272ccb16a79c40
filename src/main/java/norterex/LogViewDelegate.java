package norterex;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The part of the log view for one kind of repository (Git or Mercurial): the log view creates the
 * controls of every delegate and shows the one that matches its input.
 */
public interface LogViewDelegate {
    /**
     * Called for every delegate, not just the one that matches the input, so a delegate must be
     * able to build its controls before it has a project.
     */
    @NotNull
    Control createControl(@NotNull LayoutComposite parent);

    void prepare();

    void attach(@NotNull Shell shell, @NotNull ToolBarProvider toolBarProvider);

    void dispose();

    boolean canClose(boolean restart);

    void resetView();

    /**
     * Shows the project, or clears the view when the project is null.
     */
    void setInput(@Nullable CloneHolder holder, boolean setTitle);

    @NotNull
    ActionMap getActionRegistry();

    @NotNull
    ToolbarStructure getToolbarStructure();
}
