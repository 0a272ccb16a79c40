package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * The controller of a project window that shows a multi-tree (Git) project.
 */
public interface ProjectController extends WindowController {
    /**
     * The shown project, or null while the window shows none.
     */
    @Nullable
    GitProject getProject();
}
