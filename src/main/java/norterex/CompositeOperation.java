package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Runs the collected listeners in list order. An empty list does nothing.
 */
class CompositeOperation implements InitListener {
    final List<InitListener> operations;
    final MultiOpenAction owner;

    CompositeOperation(final MultiOpenAction owner, final List<InitListener> operations) {
        this.owner = owner;
        this.operations = operations;
    }

    @Override
    public void accept(@NotNull final Context context) {
        for (final InitListener operation : this.operations) {
            operation.execute(context);
        }
    }
}
