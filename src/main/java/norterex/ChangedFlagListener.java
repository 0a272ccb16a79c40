package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Marks the editor changed, then forwards the event to the wrapped listener.
 */
class ChangedFlagListener implements ControlChangeListener {
    final ControlChangeListener listener;
	final CommitMessageEditor owner;
	
    ChangedFlagListener(CommitMessageEditor g, ControlChangeListener ko) {
    	owner= g;
    	listener= ko;
    }

    public void onChanged(@NotNull BaseControl control) {
        // A null control throws before the flag is set or the listener is called.
        if (control == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            // The flag is set first, so the wrapped listener already sees the editor as changed.
            owner.changed = true;
            listener.onChanged(control);
        }
    }
}
