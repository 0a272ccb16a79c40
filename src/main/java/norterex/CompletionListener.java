package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Hears when a scheduled operation has completed, and continues in the given context.
 */
public interface CompletionListener {
    void onComplete(@NotNull Context context);
}
