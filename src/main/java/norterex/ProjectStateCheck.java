package norterex;

/**
 * Adapts a Cancellable to Cancellation by forwarding isCancelled on each call.
 */
public final class ProjectStateCheck implements Cancellation {
    
    private final Cancellable repo;

    public ProjectStateCheck(Cancellable repo) {
        this.repo = repo;
    }

    public boolean isCancelled() {
        return repo.isCancelled();
    }
}
