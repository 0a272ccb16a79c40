package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Resolves a node of the changes view to the location whose revision an action works on: the
 * node's own path, or the whole repository that holds it. When the two differ the user chooses.
 */
public final class RevisionResolver {
    private RevisionResolver() {
    }

    /**
     * Returns the chosen location, or null when the user cancels the choice.
     *
     * @param  preferred  the location selected at first, or null for the node's own path
     */
    @Nullable
    public static ProjectLocation resolve(@NotNull WorkingTreeDirectory node, String title, String message, @Nullable ProjectLocation preferred,
                                       @NotNull RevisionOptions options, @NotNull Context context) {
        // The options decide whether this is the full path or the path within the innermost
        // repository.
        ProjectLocation path = node.getEntry(options.isFullPath());
        // The repository choice is the root of the same project context as the node.
        ProjectLocation repository = new TargetRepository(path.getProjectContext(), VfsPath.ROOT);
        // A repository root offers nothing to choose.
        if (path.getPath().isRoot()) {
            return path;
        }
        String[] choices = {
            "File " + PathUtils.toPlatformPath(path.getPath()),
            "Repository " + repository.getName()
        };
        // The repository is preselected only when the preferred location is itself a root; a null
        // preferred preselects the file.
        int selected = preferred != null && preferred.getPath().isRoot() ? 1 : 0;
        int choice = ConflictChecker.choose(title, message, null, choices, selected, context);
        // A negative choice means the user cancelled.
        if (choice < 0) {
            return null;
        }
        return choice == 0 ? path : repository;
    }
}
