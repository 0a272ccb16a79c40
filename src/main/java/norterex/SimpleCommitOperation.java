package norterex;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SimpleCommitOperation extends ProjectOperation {
	private final CommitMessageProvider commitAction;
	private final boolean noVerify;
	private final boolean stageAll;
	private final boolean amend;
	private final boolean signOff;
	private final PushOperation postCommitAction;
	/** The files whose staged changes alone are committed; null commits the whole Index. */
	@Nullable
	private final List paths;

	/**
	 * Single-project commit that can also pass the no-verify flag.
	 */
	public SimpleCommitOperation(final ProjectContext context, final CommitMessageProvider commitAction, final boolean stageAll, final boolean amend, final boolean noVerify, final boolean signOff, final PushOperation postCommitAction) {
		this(Collections.singleton(context), commitAction, stageAll, amend, noVerify, signOff, postCommitAction, null);
	}

	/**
	 * Single-project commit of the staged changes of the files alone.
	 */
	public SimpleCommitOperation(final ProjectContext context, final @NotNull List paths, final CommitMessageProvider commitAction, final boolean amend, final boolean signOff, final PushOperation postCommitAction) {
		this(Collections.singleton(context), commitAction, false, amend, false, signOff, postCommitAction, paths);
	}

	/**
	 * Multi-project commit; no-verify is always false here.
	 */
	public SimpleCommitOperation(final Set contexts, final CommitMessageProvider commitAction, final boolean stageAll, final boolean amend, boolean signOff, final PushOperation postCommitAction) {
		this(contexts, commitAction, stageAll, amend, false, signOff, postCommitAction, null);
	}

	private SimpleCommitOperation(final Set contexts, final CommitMessageProvider commitAction, final boolean stageAll, final boolean amend, final boolean noVerify, boolean signOff, final PushOperation postCommitAction, final List paths) {
		super(contexts);
		this.stageAll = stageAll;
		this.commitAction = commitAction;
		this.amend = amend;
		this.noVerify = noVerify;
		this.signOff = signOff;
		this.postCommitAction = postCommitAction;
		this.paths = paths;
	}

	@Override
	protected OperationResult execute(final @NotNull ProjectLocation filesToCommit, final @NotNull LogRequest context, final @NotNull Target ref, final @NotNull OperationRefresher refresher, final @NotNull ProgressReporter progress, final @NotNull Cancellable cancellable) throws OperationException {
		logger.debug("Commit " + filesToCommit + " (stageAll=" + this.stageAll + ";amend=" + this.amend + ";sign-off=" + this.signOff + ")");
		final ProgressReporter slicer = CommitOperation.wrapDebugProgress(progress);
		int steps = 1;
		int currentStep = 0;
		if(this.postCommitAction != null) {
			++steps;
		}
		// The refresh runs in finally so the view updates even when the commit or push fails.
		try {
			// One call commits and, if stageAll is set, stages as well; the progress slices are
			// one for the commit and one for an optional push.
			if(this.paths != null) {
				context.getCommitter().commitStaged(this.paths, this.commitAction.buildFinalMessage(context, this.amend), this.amend, this.signOff, ProgressSlice.forIndex(slicer, currentStep++, steps));
			} else {
				context.getCommitter().commit(this.commitAction.buildFinalMessage(context, this.amend), this.stageAll, this.amend, this.noVerify, false, this.signOff, null, ref.getCallback(), ProgressSlice.forIndex(slicer, currentStep++, steps));
			}
			this.commitAction.afterCommit(context);
			if(this.postCommitAction != null) {
				this.postCommitAction.push(context, ref, ProgressSlice.forIndex(slicer, currentStep++, steps), cancellable);
			}
		} finally {
			refresher.refresh(filesToCommit, PathScope.RECURSIVE, false);
		}
		// No result is returned; the refresh above is the only follow-up.
		return null;
	}
}
