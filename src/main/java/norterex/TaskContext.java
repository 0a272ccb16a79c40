package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Where a background task shows itself: the frame its dialogs open over and the UI context of its
 * messages.
 */
public interface TaskContext {

    /**
     * The frame that the task's dialogs open over; never null.
     */
    @NotNull
    ParentFrame getFrame();

    @NotNull
    Context getContext();
}
