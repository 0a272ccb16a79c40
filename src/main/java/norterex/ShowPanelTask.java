package norterex;

class ShowPanelTask extends UiAction
{
	final Wizard panel;

	ShowPanelTask(Wizard panel)
	{
		this.panel = panel;
	}

	@Override
	protected void execute() {
		// The page's onPrevious takes its input, then calls the wizard's back.
		panel.getCurrentPage().onPrevious();
	}
}
