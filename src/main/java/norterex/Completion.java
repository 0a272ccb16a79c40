package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Called on the UI thread once a background task has finished successfully: the task hands it on
 * as what is left to do, which runs it.
 */
interface Completion extends InitListener {
    void onComplete(@NotNull Context context);

    /**
     * This forwards to onComplete, so a Completion can be passed wherever an InitListener is
     * expected.
     */
    @Override
    default void accept(Context context) {
        onComplete(context);
    }
}
