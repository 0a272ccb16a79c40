package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * The window that a progress dialog belongs to: the shell of the context it was made for.
 */
public class ProgressOwner {

    @NotNull
    private final Context context;

    public ProgressOwner(@NotNull Context context) {
        // The annotation alone is not checked at run time, so null is rejected here explicitly.
        if (context == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.context = context;
    }

    @NotNull
    public Context getContext() {
        return context;
    }

    public Shell getShell() {
        // The shell is asked of the context on each call rather than kept here.
        return context.getParentShell();
    }
}
