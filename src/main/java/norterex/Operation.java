package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Work on one or more repositories that the task executor runs in the background. The executor
 * locks the operation's dependencies while it runs; the result, a callback or listener, or null,
 * is run on the UI thread afterwards.
 */
public interface Operation {

    /**
     * The repositories (or their directories) that this operation works on. Implementations
     * override this or {@link #getRemoteName()}.
     */
    @NotNull
    default Set getDependencies() {
        // Each default calls the other, so an implementation must override one of them; with
        // neither, the calls recurse until StackOverflowError.
        return getRemoteName();
    }

    /** Same as {@link #getDependencies()}, under the name some operations implement. */
    @NotNull
    default Set getRemoteName() {
        // Overriding only this one is enough, since getDependencies forwards here.
        return getDependencies();
    }

    /**
     * Runs the operation.
     *
     * @param session source of the repository sessions the operation opens
     * @return what to run on the UI thread afterwards, or null
     */
    Object execute(@NotNull Object session, @NotNull Target target, @NotNull OperationRefresher context,
                   @NotNull ProgressReporter progress, @NotNull Cancellable cancellable)
            throws OperationException;
}
