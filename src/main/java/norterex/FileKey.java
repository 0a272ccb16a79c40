package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Identifies a file across repositories: the repository and the path in it. Two keys are equal
 * when both are.
 */
public final class FileKey {
	@NotNull
	private final ProjectContext repository;
	@NotNull
	private final VfsPath path;

	public FileKey(@NotNull ProjectContext repository, @NotNull VfsPath path) {
		if (repository == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (path == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		this.repository = repository;
		this.path = path;
	}

	@NotNull
	public ProjectContext getRepository() {
		return repository;
	}

	@NotNull
	public VfsPath getPath() {
		return path;
	}

	@Override
	public boolean equals(Object o) {
		// Same instance: equal without comparing the fields.
		if (this == o) {
			return true;
		}
		if (!(o instanceof FileKey)) {
			return false;
		}
		FileKey other = (FileKey) o;
		return repository.equals(other.repository) && path.equals(other.path);
	}

	@Override
	public int hashCode() {
		// Agrees with equals by combining both fields; for example, repository hash 2 and path
		// hash 5 give 2 * 31 + 5 = 67.
		return repository.hashCode() * 31 + path.hashCode();
	}

	@Override
	public String toString() {
		return repository + ":" + path;
	}
}
