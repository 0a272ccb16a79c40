package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Represents one page in a wizard.
 */
public abstract class WizardPage {
	private final Wizard owner;
	private final String id;

	@NotNull
	public abstract String getTitle();

	@NotNull public abstract Control createControl(@NotNull Composite parent);

	protected WizardPage(@NotNull String id, @NotNull Wizard owner)
	{
		this.owner = owner;
		this.id = id;
		this.owner.removePage(this);
	}

	protected final Wizard getOwner() {
		return owner;
	}

	public final String getId() {
		return id;
	}

	/** Optional footer control; none by default */
	public Control getFooter()
	{
		return null;
	}

	/**
	 * Clears the owner's message and info. AbstractWizardPage overrides this without calling it.
	 */
	public void onOk()
	{
		owner.showMessage(null, true);
		this.owner.setInfo((String) null);
	}

	public void onClose()
	{
	}

	public void onHide()
	{
	}

	/**
	 * Forwards to the owner's next.
	 */
	public void update() {
		this.owner.next();
	}

	public void reset() {
		// Forwards to the owner's finish.
		this.owner.finish();
	}

	public void onShow() {
	}

	public void onHidden() {
	}
}
