package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Work prepared by a repository operation while its session was open, run afterwards on the UI
 * thread (for example a prompt that asks for input and schedules the follow-up operation).
 */
public interface PendingAction {
    /**
     * Called after the operation's session has closed.
     */
    void perform(@NotNull Context context);
}
