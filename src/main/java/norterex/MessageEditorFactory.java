package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Creates the editor of the message of a commit in a repository.
 */
public interface MessageEditorFactory {

    /**
     * The node is the location on the page where the editor is placed.
     */
    MessageEditor createEditor(@NotNull ProjectContext repo, @NotNull ProjectLocation node, @NotNull Context context);
}
