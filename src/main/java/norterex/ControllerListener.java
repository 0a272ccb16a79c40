package norterex;

class ControllerListener implements ValueListener
{
	final ListenerHolder controller;


	ControllerListener(ListenerHolder controller)
	{
		this.controller = controller;
	}


	/**
	 * Any value, whatever it holds, simply fires the controller.
	 */
	public void onEvent(BranchManagerView value)
	{
		controller.fire();
	}


	public void onValue(Object value)
	{
		onEvent((BranchManagerView)value);
	}
}
