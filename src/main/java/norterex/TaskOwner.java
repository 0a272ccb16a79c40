package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The component that started a task: what runs once the task has finished is handed back to it.
 */
public interface TaskOwner {

    /**
     * The UI context the task's dialogs and result use.
     */
    @NotNull
    Context getContext();

    /**
     * Runs the runnable on the UI thread, unless the owner is gone by then.
     */
    void dispatch(@NotNull Runnable runnable);
}
