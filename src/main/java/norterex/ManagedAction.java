package norterex;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

/**
 * An action that can only executed with all the input of the page valid.
 */
public abstract class ManagedAction extends MessagePage
{
	/**
	 * Built during field setup, so getShell is called before the constructor body runs.
	 */
	private final ActionRunner runner = new ManagedActionRunner(this, getShell());


	/**
	 * 
	 * @see MessagePage
	 */
	protected ManagedAction(int flag, String label, String description, Context parent)
	{
		this(flag, label, description, null, parent);
		if (parent == null)
			throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
	}
	
	/**
	 * 
	 * @see MessagePage
	 */
	protected ManagedAction(int flag, String label, String description, Image icon, Context parent)
	{
		super(flag, label, description, icon, parent);
		if (parent == null)
			throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
	}


	@Override
	protected void layoutPage(Shell shell)
	{
		if (shell == null)
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		
		super.layoutPage(shell);
		
		// Order matters: reset pending state, check once without showing early errors, then react
		// to changes.
		runner.refresh();
		runner.execute();
		runner.setActive(true);
	}
	
	
	@Override
	protected void onButton(int button)
	{
		super.onButton(button);
		
		// After any button press, control changes no longer trigger runs.
		runner.setActive(false);
	}


	protected final ButtonRegistry getRegistrar()
	{
		return runner.getRegistrar();
	}


	/**
	 * Executes this page, even when the button to execute the page was not pressed.
	 * 
	 * @return false when action was aborted; true when no errors occurred and onExecute was called
	 */
	public final boolean execute()
	{
		// Runs every control; onExecute is called only if none abort.
		return
		    runner.execute(null);
	}


	/**
	 * Called after all registered actions ran without error.
	 * Subclasses execute the action represented by this page here.
	 */
	protected void onExecute() throws ActionAbortException
	{
	}
}
