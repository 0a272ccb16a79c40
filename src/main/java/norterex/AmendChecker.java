package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Decides whether the commit page may offer to amend the last commit.
 */
public interface AmendChecker {
    /**
     * Why the last commit can't be amended, or null when it can.
     */
    @Nullable
    String getError();

    /**
     * Asks before amending when that needs a confirmation (an already pushed commit, for
     * example); false cancels the commit.
     */
    boolean confirmAmend(String title, @NotNull Context context);
}
