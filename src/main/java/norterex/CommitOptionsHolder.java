package norterex;

/**
 * Gives commit actions access to repository settings and the shared commit options.
 */
public interface CommitOptionsHolder extends ActionProvider, CommitHost {
	GitRepositorySnapshot getRepositoryHandle();

	CommitOptions getOptions();
}
