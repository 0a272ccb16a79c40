package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What a process of the project services is started for: the window context its sessions run in
 * and its refreshes report to.
 */
public interface ProcessOptions extends RefreshConsumer {

    @NotNull
    Context getContext();

    /**
     * Runs the result of a background refresh on the UI thread, in this window's context.
     */
    @Override
    default void accept(@NotNull InitListener callback) {
        // The context is read when the callback runs on the UI thread, not when accept is called.
        Fonts.invokeLater(() -> callback.accept(getContext()));
    }
}
