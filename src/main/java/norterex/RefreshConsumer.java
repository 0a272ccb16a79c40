package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Takes the result of a background refresh, as a callback that hands it to the view.
 */
public interface RefreshConsumer {

    /**
     * Given the callback that hands the refresh result to the view.
     */
    void accept(@NotNull InitListener callback);
}
