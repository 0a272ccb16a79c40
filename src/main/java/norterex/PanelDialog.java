package norterex;

import org.eclipse.swt.widgets.Shell;

/**
 * Handles panel actions.
 */
class PanelDialog extends ActionRunner
{
	final Wizard owner;

	final AbstractWizardPage panel;

	PanelDialog(AbstractWizardPage panel, Shell shell, Wizard owner)
	{
		super(shell);
		this.panel = panel;
		this.owner = owner;
	}

	@Override
    protected void report(String info, boolean focusFirst) {
    	// Messages reach the owner only while the owner still holds this page.
    	if (panel.getOwner().hasPage(panel)) {
    		this.owner.showMessage(info, focusFirst);
    	}
	}

	@Override
	protected void runAction(BaseControl sourceControl) throws ActionAbortException {
		super.runAction(sourceControl);
		// onReady runs only after the base action returns normally. An ActionAbortException skips
		// it.
		panel.onReady();
    }

	@Override
    protected boolean canRun(BaseControl control) {
		// A control runs only if both the base rules and the page accept it.
		return super.canRun(control) && panel.canAccept(control);
	}
}
