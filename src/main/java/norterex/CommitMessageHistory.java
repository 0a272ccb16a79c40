package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * The commit message a window is working on: kept when a commit dialog is closed without
 * committing, and offered again when the next one opens.
 */
public final class CommitMessageHistory {
    /**
     * Null when no message is kept. Both accessors lock this instance, so a dialog closing on one
     * thread and the next one opening on another see the same value.
     */
    @Nullable
    private String currentMessage;

    @Nullable
    public synchronized String getCurrentMessage() {
        return currentMessage;
    }

    public synchronized void setCurrentMessage(@Nullable String message) {
        this.currentMessage = message;
    }
}
