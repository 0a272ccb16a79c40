package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Callback that gets the source the action came from, plus the model it applies to.
 */
public interface RefActionListener
{
    public void onAction(@NotNull ActionSource node, @NotNull ChangesViewModel controller);
}
