package norterex;

class DispatchTask implements Runnable
{
	final BaseControl action;
	
	final ActionDispatcher dispatcher;


	DispatchTask(ActionDispatcher dispatcher, BaseControl action)
	{
		this.dispatcher = dispatcher;
		this.action = action;
	}
	
	
	public void run()
	{
		// The page may be closed before the posted task runs.
		if (dispatcher.shell.isDisposed() == true)
			return;
		
		dispatcher.manager.dispatch(action);
	}
}
