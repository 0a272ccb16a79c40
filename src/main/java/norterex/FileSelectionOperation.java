package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Runs an SVN fetch and then updates the selection for the project's root path.
 */
public class FileSelectionOperation extends ProjectOperation {
	private final SvnCloneManager selection;

	public FileSelectionOperation(final @NotNull ProjectContext context, final @NotNull SvnCloneManager selection) {
		super(context);
		this.selection = selection;
	}

	@Override
	protected OperationResult execute(final @NotNull ProjectLocation filesToCommit, final @NotNull LogRequest context, final @NotNull Target ref, final @NotNull OperationRefresher refresher, final @NotNull ProgressReporter progress, final @NotNull Cancellable cancellable) throws OperationException {
		// The fetch runs first, so the update sees the fetched state.
		context.getSvnSupport().fetch(ref.getCallback(), progress, cancellable, FetchMode.NORMAL);
		this.selection.update(filesToCommit.getProjectContext(), filesToCommit.getRootPath());
		return null;
	}
}
