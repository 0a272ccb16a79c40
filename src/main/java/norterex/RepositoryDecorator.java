package norterex;

/**
 * Decides how a project's repositories are labelled in the repository tree; each root's settings
 * hold one.
 */
public interface RepositoryDecorator {
}
