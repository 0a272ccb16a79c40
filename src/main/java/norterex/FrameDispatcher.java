package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Dispatches work of a log frame to the UI thread; work arriving after the frame's shell was
 * disposed is dropped.
 */
final class FrameDispatcher implements Dispatcher, CheckoutOptions, ProgressSink {
    @NotNull
    final LogFrame frame;

    @NotNull
    final Context context;

    FrameDispatcher(@NotNull LogFrame frame, @NotNull Context context) {
        this.frame = frame;
        this.context = context;
    }

    /**
     * The frame's context, in which the dialogs of its tasks open.
     */
    @NotNull
    public Context getContext() {
        return context;
    }

    public void dispatch(@NotNull Runnable runnable) {
        // Disposal is checked when the work runs on the UI thread, not when it is queued, so a
        // frame closed in between drops it.
        Fonts.runAsync(() -> {
            if (!isFrameDisposed()) {
                runnable.run();
            }
        });
    }

    boolean isFrameDisposed() {
        // A frame whose shell is not set counts as disposed as well.
        return this.frame.getShell() == null || this.frame.getShell().isDisposed();
    }
}
