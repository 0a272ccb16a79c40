package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Hints shown when an operation cannot start.
 */
final class Prompts {

    /**
     * Holds static texts only and is never instantiated.
     */
    private Prompts() {
    }

    /**
     * Shown when a merge or cherry-pick is refused because the repository is busy or conflicted.
     */
    @NotNull
    static String mergeHint() {
        return "Please resolve the conflicts and finish or abort the current operation before merging.";
    }
}
