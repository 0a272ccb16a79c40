package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Takes the results of a sync: the submodule callbacks of the pulls and the strategy they pull
 * with.
 */
public interface ResultHandler extends SubmoduleCallbacks {

    /**
     * The merge strategy that the sync's pulls use; never null.
     */
    @NotNull
    MergeStrategy getPullStrategy();
}
