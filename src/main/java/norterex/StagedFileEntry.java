package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A staged change of a change set: the file and the state the index records for it.
 */
final class StagedFileEntry {
	@NotNull
	private final FileKey key;
	@NotNull
	private final FileState state;

	public StagedFileEntry(@NotNull FileKey key, @NotNull FileState state) {
		if (key == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (state == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		this.key = key;
		this.state = state;
	}

	@NotNull
	public FileKey getKey() {
		return key;
	}

	@NotNull
	public FileState getState() {
		return state;
	}

	/**
	 * The status-only item that change sets list for this change: a changed or staged file is
	 * MODIFIED_STAGED there, an untracked one UNVERSIONED, the others share their names.
	 */
	@NotNull
	public StatusItem toItem() {
		final LocalChangeKind kind;
		switch (state) {
		case CHANGED:
		case STAGED:
		case MODIFIED_AND_STAGED:
			kind = LocalChangeKind.MODIFIED_STAGED;
			break;
		case UNTRACKED:
			kind = LocalChangeKind.UNVERSIONED;
			break;
		case ADDED:
		case REMOVED:
		case MODIFIED:
		case MISSING:
		case CONFLICTED:
			// Each of these states needs a LocalChangeKind constant of the same name, or valueOf
			// throws IllegalArgumentException.
			kind = LocalChangeKind.valueOf(state.name());
			break;
		default:
			// Any state not listed above counts as unchanged.
			kind = LocalChangeKind.UNCHANGED;
		}
		return new StatusItem(new TargetRepository(key.getRepository(), key.getPath()), kind);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof StagedFileEntry)) {
			return false;
		}
		StagedFileEntry other = (StagedFileEntry) obj;
		return key.equals(other.key) && state == other.state;
	}

	@Override
	public int hashCode() {
		// This uses the same fields as equals, the key and the state, so equal entries hash alike.
		return 31 * key.hashCode() + state.hashCode();
	}

	@Override
	public String toString() {
		return key + ";state=" + state;
	}
}
