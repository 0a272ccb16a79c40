package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Updates the submodules of the given repositories.
 */
public final class SubmoduleUpdateTask extends RepositoryOperation
{
	public static void update(@NotNull ProjectContext repository, @NotNull SessionPool sessionPool, Collection modified, boolean recursive, boolean updateSubmodules, @NotNull Target invoker, @NotNull OperationRefresher mon, @NotNull SubmoduleCallbacks callbacks, @NotNull ProgressReporter output, @NotNull Cancellable coordinator)
		throws OperationException
	{
		// Create instance
		final SubmoduleUpdater updater = SubmoduleUpdater.create(repository, sessionPool, callbacks, null);
		// Modified submodules are always skipped for checkout here; modified restricts which
		// submodules are processed, null meaning all.
		updater.doUpdate(modified, recursive, updateSubmodules, true, invoker, mon, output, coordinator);
	}

	private final SubmoduleCallbacks callbacks;

	public SubmoduleUpdateTask(@NotNull Collection repositories, @NotNull SubmoduleCallbacks callbacks)
	{
		super(repositories);

		this.callbacks = callbacks;
	}

	/**
	 * Updates every submodule of the repository, or only the one at the graph's path when the
	 * graph is a submodule below the root.
	 */
	@Override
	protected Object execute(@NotNull ProjectLocation graph, @NotNull LogRequest request, @NotNull Target target, @NotNull OperationRefresher context, @NotNull ProgressReporter progress, @NotNull Cancellable cancellable) throws OperationException
	{
		update(graph.getPath().isRoot() ? null : Collections.singletonList(graph.getPath()), request, target, context, progress, cancellable);
		return null;
	}

	protected void update(List visibleBranches, LogRequest session, Target invoker, OperationRefresher mon, ProgressReporter output, Cancellable coordinator) throws OperationException
	{
		// The visible branches of the operation are passed as the collection of submodules to
		// update, and recursion and fetching are always on.
		update(session.getRepository(), SessionPool.of(session), visibleBranches, true, true, invoker, mon, callbacks, output, coordinator);
	}
}
