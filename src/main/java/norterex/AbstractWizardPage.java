package norterex;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractWizardPage extends WizardPage
{
	/** Runs the actions of this page */
	private final ActionRunner dialog;

	private boolean opened;

	/** #onClose called sooner than #onShow */
	private boolean pendingClose;

	protected AbstractWizardPage(@NotNull String title, @NotNull Wizard owner)
	{
		super(title, owner);
		// Page actions run against the owner's shell.
		this.dialog = new PanelDialog(this, owner.getShell(), owner);
	}

	@Override
	public void onShow()
	{
		super.onShow();
		dialog.refresh();
		opened = true;

		// A close that arrived before onShow is carried out now that the page is shown.
		if (pendingClose)
			dialog.execute();
	}

	@Override
	public void onOk()
	{
		dialog.setActive(true);
	}

	@Override
	public void onClose()
	{
		super.onClose();
		// A close that arrives before the page is shown is deferred to onShow.
		if (opened)
			dialog.execute();
		else
			pendingClose = true;

		validateDefault();

		getOwner().setInfo(null);
	}

	@Override
	public void onHide()
	{
		dialog.setActive(false);
		super.onHide();
	}

	@Override
	public void onHidden()
	{
		super.onHidden();
		// Resetting both flags ensures the next show starts with no close pending.
		this.opened = false;
		this.pendingClose = false;
	}

	@NotNull
	public ButtonRegistry getDialogContents()
	{
		ButtonRegistry registrar = dialog.getRegistrar();
		if (registrar == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return registrar;
	}

	protected boolean canAccept(BaseControl next) {
		return true;
	}

	protected void onReady()
	{
	}

	/**
	 * Validates with no operation name.
	 */
	protected final boolean validateDefault() {
		return validate(null);
	}

	protected final boolean validate(String operationName) {
		return dialog.execute(operationName);
	}
}
