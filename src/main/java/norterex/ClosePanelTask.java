package norterex;

class ClosePanelTask extends UiAction
{
	final Wizard panel;

	ClosePanelTask(Wizard panel)
	{
		this.panel = panel;
	}

	@Override
	protected void execute() {
		// Performing this action calls the wizard's notifyLeave.
		panel.notifyLeave();
	}
}
