package norterex;

import org.eclipse.swt.widgets.Shell;

class ManagedActionRunner extends ActionRunner
{
	final ManagedAction owner;


	ManagedActionRunner(ManagedAction owner, Shell parent)
	{
		super(parent);

		this.owner = owner;
	}


	@Override
	protected void report(String errorMsg, boolean success)
	{
		// A null message with success false shows the failure without text.
		owner.setError(errorMsg, success);
	}


	@Override
	protected void runAction(BaseControl changedModel) throws ActionAbortException
	{
		// If a control aborts, the exception skips onExecute.
		super.runAction(changedModel);

		owner.onExecute();
	}
}
