package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The state of a project window's views: the selection models of its directory and file views,
 * whether the window is busy, and the latest selection snapshot of its refs.
 */
public final class ProjectViewState {
	@NotNull
	private final TableSelectionModel directoryState;
	@NotNull
	private final TableSelectionModel fileState;
	/**
	 * Not busy and without a result until the setters are called.
	 */
	private boolean busy;
	@Nullable
	private RefreshResult result;

	/**
	 * Both selection models are checked here, so they are non-null for the object's whole life.
	 */
	public ProjectViewState(@NotNull TableSelectionModel directoryState, @NotNull TableSelectionModel fileState) {
		if (directoryState == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (fileState == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		this.directoryState = directoryState;
		this.fileState = fileState;
	}

	/** The selection of the directory view. */
	@NotNull
	public TableSelectionModel getDirectoryState() {
		return directoryState;
	}

	/** The selection of the file view. */
	@NotNull
	public TableSelectionModel getFileState() {
		return fileState;
	}

	/** Whether the window shows its wait message. */
	public boolean isBusy() {
		return busy;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	/** The latest selection snapshot, or null while there is none yet. */
	@Nullable
	public RefreshResult getResult() {
		return result;
	}

	/**
	 * Stored without notification; whoever shows the result must read it again.
	 */
	public void setResult(@Nullable RefreshResult result) {
		this.result = result;
	}
}
