package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * The files selected in a file view, to act on instead of the selected directory.
 */
public interface FileSelection {

    /**
     * When this is false, actions apply to the selected directory instead.
     */
    boolean hasSelectedFiles();

    /**
     * The paths of the selected files in their repositories (ProjectLocation); empty when none is
     * selected.
     */
    @NotNull
    Collection getSelectedFiles();
}
