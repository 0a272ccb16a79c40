package norterex;

class ShowPanelTask extends Action3
{
	final Wizard panel;

	ShowPanelTask(Wizard panel)
	{
		this.panel = panel;
	}

	@Override
	protected void execute() {
		// Performing this action calls the wizard's back.
		panel.back();
	}
}
