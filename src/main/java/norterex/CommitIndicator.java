package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * The header above the commit graph that shows which ref the graph is filtered by.
 */
public interface CommitIndicator {
    /**
     * Creates the header's control as a child of the given parent.
     */
    @NotNull
    Control createControl(@NotNull Composite parent);
}
