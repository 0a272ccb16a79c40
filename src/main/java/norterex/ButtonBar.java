package norterex;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Dialog buttons panel.
 */
public final class ButtonBar
{
	/** First button */
	private final UiAction primaryAction;

	/** Second button */
	private final UiAction secondaryAction;

	private final UiAction cancelAction;

	private final UiAction helpAction;

	/** Whether the buttons are enabled at all */
	private boolean primaryEnabled;

	/** Additional condition for the first button */
	private boolean secondaryEnabled;

	/** Selects whether the second (true) or the third (false) button is enabled */
	private boolean cancelEnabled;

	/** Additional condition for the second button */
	private boolean helpEnabled;

	/** Additional condition for the third button */
	private boolean defaultAllowed;

	private boolean shown;

	private Button primaryButton;

	private Button secondaryButton;

	/** If set, this button is the default button */
	private Button focusButton;

	public ButtonBar(@NotNull UiAction primaryAction, @NotNull UiAction secondaryAction, @NotNull UiAction cancelAction, @NotNull UiAction helpAction)
	{
		this.primaryEnabled = true;
		this.secondaryEnabled = true;
		this.cancelEnabled = true;
		this.helpEnabled = true;
		this.defaultAllowed = true;
		this.shown = true;

		this.primaryAction = primaryAction;
		this.secondaryAction = secondaryAction;
		this.cancelAction = cancelAction;
		this.helpAction = helpAction;
	}

	public UiAction getHelpAction()
	{
		UiAction action = this.helpAction;
		if (action == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return action;
	}

	public void setPrimaryEnabled(boolean enabled)
	{
		// An unchanged value skips refresh, which avoids redundant enable and default-button
		// updates.
		if (this.primaryEnabled == enabled)
			return;

		this.primaryEnabled = enabled;
		refresh();
	}

	public void setSecondaryEnabled(boolean enabled)
	{
		if (this.secondaryEnabled == enabled)
			return;

		this.secondaryEnabled = enabled;
		refresh();
	}

	public void setCancelEnabled(boolean enabled)
	{
		if (this.cancelEnabled == enabled)
			return;

		this.cancelEnabled = enabled;
		refresh();
	}

	public void setShown(boolean shown)
	{
		if (this.shown == shown)
			return;

		this.shown = shown;
		refresh();
	}

	/** The action of the third button, which finishes; its text may be changed before the bar is shown. */
	@NotNull
	public UiAction getFinishButton()
	{
		return this.cancelAction;
	}

	/** The action of the last button, which leaves the dialog; its text may be changed before the bar is shown. */
	@NotNull
	public UiAction getExitButton()
	{
		return this.helpAction;
	}

	/** Enables or disables all buttons at once. */
	public void setEnabled(boolean enabled)
	{
		setPrimaryEnabled(enabled);
	}

	public void setBackEnabled(boolean enabled)
	{
		setSecondaryEnabled(enabled);
	}

	/** True enables the second button when there is a further page, false the third one. */
	public void setNextEnabled(boolean enabled)
	{
		setCancelEnabled(enabled);
	}

	/** Takes the success flag of Wizard.showMessage: after a failed input the second and third buttons are held back. */
	public void setBusy(boolean inputValid)
	{
		setShown(inputValid);
	}

	/** The bar that applies the navigation state to the buttons. */
	@NotNull
	public ButtonBar getPageHandle()
	{
		return this;
	}

	/** Applies the current state to the actions and the default button again. */
	public void updateNavigation()
	{
		refresh();
	}

	public Button getDefaultButton()
	{
		if (focusButton != null)
			return focusButton;

		// cancelAction belongs to secondaryButton and secondaryAction to primaryButton, following
		// the order in createControl.
		if (cancelAction.isEnabled()) // Cancel is higher priority
			return secondaryButton;
		else if (secondaryAction.isEnabled())
			return primaryButton;
		else
			return null;
	}

	@NotNull
	public Control createControl(@NotNull Composite parent) {
		ButtonPanel buttonHolder = new ButtonPanel(parent);

		// The first action's button is not kept. helpAction is added as the cancel kind.
		buttonHolder.addAction(primaryAction, ButtonKind.AFFIRMATION);
		primaryButton = buttonHolder.addAction(secondaryAction, ButtonKind.AFFIRMATION);
		secondaryButton = buttonHolder.addAction(cancelAction, ButtonKind.AFFIRMATION);
		buttonHolder.addAction(helpAction, ButtonKind.CANCEL);

		Control control = buttonHolder.buildAltRowLayout();
		if (control == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return control;
	}

	/**
	 * Requires createControl to have run, since secondaryButton is read first. The setters reach
	 * this through refresh, so they need it too.
	 */
	public void updateDefaultButton()
	{
		Shell shell = secondaryButton.getShell();

		// Same priority as getDefaultButton, but based on button state. If nothing applies, the
		// shell's default button is left unchanged.
		if (focusButton != null)
			shell.setDefaultButton(focusButton);
		else if (secondaryButton.isEnabled())
			shell.setDefaultButton(secondaryButton);
		else if (primaryButton.isEnabled())
			shell.setDefaultButton(primaryButton);
	}

	private void refresh()
	{
		primaryAction.setEnabled(primaryEnabled & secondaryEnabled);
		// cancelEnabled picks exactly one of the second and third actions. True allows the second,
		// false the third.
		secondaryAction.setEnabled(primaryEnabled & helpEnabled && shown && cancelEnabled);
		cancelAction.setEnabled(primaryEnabled & defaultAllowed & shown && !cancelEnabled);
		// helpAction depends only on primaryEnabled.
		helpAction.setEnabled(primaryEnabled);
		updateDefaultButton();
	}
}
