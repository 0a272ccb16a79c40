package norterex;

class HidePanelTask extends Action3
{
	final Wizard panel;

	HidePanelTask(Wizard panel)
	{
		this.panel = panel;
	}

	@Override
	protected void execute() {
		// Performing this action calls the wizard's onDispose.
		panel.onDispose();
	}
}
