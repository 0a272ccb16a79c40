package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.widgets.Shell;

/**
 * Runs the registered actions whenever one of a set of {@link BaseControl }s
 * changes.
 */
public abstract class ActionRunner
{
	final List actions;

	/**
	 * Maps each registered control to the PageContent that runs when it is checked.
	 */
	final Map runners;
	
	/**
	 * Text controls that have not yet failed since the last refresh; first failures for them are
	 * handled leniently.
	 */
	private final Set pendingSet;

	final ControlChangeListener dispatcher;
	
	/**
	 * When false, control changes do not trigger a run.
	 */
	boolean active;
	

	/**
	 * Subclasses override this method to report errors or success.
	 * @param messageOrNull the error message to be displayed, or null
	 * @param success whether the action was successfully executed
	 */
	protected abstract void report(String messageOrNull, boolean success);


	public ActionRunner(Shell parent)
	{
		if (parent == null)
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

		actions = new ArrayList();
		runners = new HashMap();
		
		pendingSet = new HashSet();

		dispatcher = new ActionDispatcher(this, parent);
	}
	
	
	public void setActive(boolean b)
	{
		active = b;
	}
	

	public final ButtonRegistry getRegistrar()
	{
		ButtonRegistry r = new ActionRegistrar(this);
		if(r==null)throw new IllegalStateException("@NotNull method must not return null");
		return r;
	}


	public void execute()
	{
		try
		{
			runAction(null);

			// On abort only failure is reported, with no message.
			report(null, true);
		}
		catch (ActionAbortException ex)
		{
			report(null, false);
		}
	}


	public void refresh()
	{
		// Restarts the lenient first-failure handling for every text control.
		pendingSet.clear();
		
		for (Iterator it = actions.iterator(); it.hasNext(); )
		{
			BaseControl model = (BaseControl)it.next();

			TextValueControl ori = asRefreshable(model);

			if(ori!=null)
			{
				pendingSet.add(ori);
			}
		}
	}


	public boolean execute(String errorMsg)
	{
		return
			tryRun(null, errorMsg);
	}


	protected void runAction(BaseControl changedModel)
	throws ActionAbortException
	{
		// first handle the changed value
		// so that it is up to date for the other values
		if (changedModel != null)
			runOne(changedModel, true);

		// update the rest
		for (Iterator it = actions.iterator(); it.hasNext(); )
		{
			BaseControl model = (BaseControl)it.next();

			if (model == changedModel)
				continue;

			// Stops at the first control that aborts; later controls are not run.
			runOne(model, false);
		}
	}


	protected boolean canRun(BaseControl model)
	{
		return model.isEnabled();
	}


	private boolean tryRun(final BaseControl model, String errorMsg)
	{
		try
		{
			runAction(model);

			report(null, true);

			return true;
		}
		catch (ActionAbortException ex)
		{
			final String exMsg = ex.getMessage();

			// The exception's own message is preferred over the caller's fallback.
			report(exMsg!=null?exMsg:errorMsg, false);

			return false;
		}
	}


	final void dispatch(BaseControl model)
	{
		if (model == null)
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

		tryRun(model, null);
	}


	final TextValueControl asRefreshable(BaseControl model)
	{
		if (model instanceof TextValueControl)
		{
			return (TextValueControl)model;
		}

		return null;
	}


	private void runOne(BaseControl model, boolean changed)
	throws ActionAbortException
	{
		// Disabled controls are skipped and count as passing.
		if (canRun(model) == false)
			return;

		try
		{
			// Every control in actions was registered with a runner, so a missing one is a broken
			// invariant.
			PageContent runner = (PageContent)Guard.requireNonNull(runners.get(model));

			runner.validate(model);
		}
		catch (ActionAbortException ex)
		{
			TextValueControl ori = asRefreshable(model);
			
			if (ori != null && pendingSet.contains(ori) == true)
			{
				// An untouched text control that is still empty aborts without a message, so no
				// error text is shown before the user types.
				if(changed==false && ori.getValue() == null)
				{
					throw new ActionAbortException();
				}
				
				// After the first failure the control is no longer pending, so later failures show
				// their messages.
				pendingSet.remove(ori);
			}

			throw ex;
		}
	}
}
