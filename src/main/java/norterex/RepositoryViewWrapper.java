package norterex;

/**
 * Holds the parent frame for a repository view.
 */
final class RepositoryViewWrapper implements RepositoryView {
    final ParentFrame repository;
    
    RepositoryViewWrapper(ParentFrame parent) {
        repository = parent;
    }
}
