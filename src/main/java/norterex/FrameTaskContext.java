package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Task context of background tasks that belong to a frame: their dialogs open over the frame and
 * their messages go to the given UI context.
 */
final class FrameTaskContext implements TaskContext {
    @NotNull
    private final ParentFrame frame;

    @NotNull
    private final Context context;

    /**
     * Both values are kept as given and never change afterwards.
     */
    FrameTaskContext(@NotNull ParentFrame frame, @NotNull Context context) {
        this.frame = frame;
        this.context = context;
    }

    @NotNull
    public ParentFrame getFrame() {
        return this.frame;
    }

    @NotNull
    public Context getContext() {
        return this.context;
    }
}
