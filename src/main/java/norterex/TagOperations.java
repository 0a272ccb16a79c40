package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The tag commands that jobs run on the repository a request is open on.
 */
public interface TagOperations {

    /**
     * Tags the commit, HEAD when none is given; with a message the tag is annotated, and with
     * overwrite a tag of the same name is replaced.
     */
    void addTag(@NotNull String name, @Nullable Revision commit, boolean overwrite, @Nullable String message,
                @NotNull CommandOptions options) throws OperationException;
}
