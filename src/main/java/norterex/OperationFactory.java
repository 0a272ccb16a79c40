package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Prepares an operation in the background while the sessions of its repositories are open, and
 * returns what then runs on the UI thread (a listener or a pending action), or null.
 *
 * @param <S> the source of the sessions the factory opens
 */
public interface OperationFactory<S> {

    /**
     * Prepares the operation. Implementations override this or {@link #prepare}.
     */
    default Object create(@NotNull S sessions, @NotNull ProgressReporter progress, @NotNull Cancellable cancellable,
                          @NotNull Context context) {
        // Each default calls the other, so a factory must override at least one, or a call
        // recurses until the stack overflows.
        return prepare(sessions, progress, cancellable, context);
    }

    /** Same as {@link #create}, under the name some factories implement. */
    default Object prepare(@NotNull S sessions, @NotNull ProgressReporter progress, @NotNull Cancellable cancellable,
                           @NotNull Context context) {
        // Forwards to create; see the note there.
        return create(sessions, progress, cancellable, context);
    }
}
