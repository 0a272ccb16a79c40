package norterex;

import java.util.Collections;
import java.util.List;

/**
 * Runs the branch panel's task for the current repository and feeds its result to the view.
 */
public final class RebaseDialogController implements ResultHolder
{
	private final AbstractBranchPanel context;
	private final BranchManagerView view;
	private final TaskSink runner;
	private List pending;
	private boolean cancelled;

	public RebaseDialogController(AbstractBranchPanel branchmanagerpage, BranchManagerView branchmanagerview, BranchPanelContext panelContext)
	{
		if (branchmanagerpage == null)
		{
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (branchmanagerview == null)
		{
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		if (panelContext == null)
		{
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		}
		else
		{
			pending = Collections.emptyList();
			context = branchmanagerpage;
			view = branchmanagerview;
			runner = new LatestTaskScheduler(panelContext.getRepository());
			return;
		}
	}

	public void start()
	{
		// Must be called on the SWT thread.
		Fonts.checkSwtThread();
		ProjectContext projectcontext = context.getRepository();
		// Without a repository, any scheduled task is cancelled and the result cleared, instead of
		// scheduling.
		if (projectcontext == null)
		{
			runner.cancel();
			setResult(null);
			return;
		}
		// The view is marked busy before scheduling. The task receives this controller.
		cancelled = false;
		setBusy(true);
		runner.schedule(context.createRenderer(projectcontext, view.getSettings(), this));
	}

	/**
	 * Runs the panel's task again for the current repository, or clears the view without one.
	 */
	public void refresh()
	{
		start();
	}

	public boolean isEnabled()
	{
		return view.isReady();
	}

	public void setResult(Object obj)
	{
		view.setSettings(obj);
	}

	public void setBusy(boolean flag)
	{
		view.setFlatView(flag);
	}

	public void cancel()
	{
		cancelled = true;
		runner.cancel();
	}

	/**
	 * Whether the running task was cancelled; starting again clears it.
	 */
	public boolean isCancelled()
	{
		return cancelled;
	}

	/**
	 * Shows the refs a task read in the view.
	 */
	public void setResult(RefSnapshot result)
	{
		view.setSettings(result);
	}

	public void setLoading(boolean loading)
	{
		setBusy(loading);
	}
}
