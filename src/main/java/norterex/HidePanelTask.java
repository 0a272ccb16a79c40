package norterex;

class HidePanelTask extends UiAction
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
