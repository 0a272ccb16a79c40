package norterex;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

class ActionDispatcher
implements
	ControlChangeListener
{
	private final Display display;
	
	final Shell shell;
	
	final ActionRunner manager;


	ActionDispatcher(ActionRunner manager, Shell shell)
	{
		this.manager = manager;
		this.shell = shell;
		
		// The display is taken once so later changes can be posted to its UI thread.
		this.display = this.shell.getDisplay();
	}


	/**
	 * Schedules the dependent actions to run when a control was modified.
	 */
	public void onChanged(final BaseControl model)
	{
		if (model == null)
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		
		// Changes while inactive, such as before layout or after a button press, are ignored.
		if (manager.active == false)
			return;
		
		// execute in event dispatch thread.
		display.asyncExec(new DispatchTask(this, model));
	}
}
