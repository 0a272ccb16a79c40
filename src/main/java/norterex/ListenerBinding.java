package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * Fires the holder's listeners whenever the model's selection changes; the changed collection
 * itself is not passed on.
 */
final class ListenerBinding implements SelectedItemsListener {

    final ListenerHolder holder;

    ListenerBinding(ListenerHolder holder) {
        this.holder = holder;
    }

    public void onChanged(@NotNull Collection selection) {
        // The annotation is not enforced at run time, so null is rejected here, even though the
        // value is otherwise unused.
        if (selection == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        holder.fire();
    }
}
