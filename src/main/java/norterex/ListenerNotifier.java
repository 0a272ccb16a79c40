package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Fires the manager's listeners when run, with the manager as source.
 */
class ListenerNotifier implements Runnable {
    @NotNull
    final RootsManager owner;

    ListenerNotifier(RootsManager rootsManager) {
        this.owner = rootsManager;
    }

    public void run() {
        this.owner.listeners.fire(this.owner);
    }
}
