package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Called on the UI thread once a background task has finished successfully.
 */
interface Completion {
    void onComplete(@NotNull Context context);
}
