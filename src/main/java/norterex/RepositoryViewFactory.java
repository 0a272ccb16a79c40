package norterex;

public final class RepositoryViewFactory extends SubFrame {
    /**
     * Wraps the frame; each call returns a new wrapper.
     */
    public static RepositoryView create(ParentFrame repository) {
        return new RepositoryViewWrapper(repository);
    }
}
