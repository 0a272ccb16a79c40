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

	/** The text below the title in the header, telling what to do on the page */
	@NotNull
	public abstract String getDescription();

	@NotNull public abstract Control createControl(@NotNull Composite parent);

	protected WizardPage(@NotNull String id, @NotNull Wizard owner)
	{
		this.owner = owner;
		this.id = id;
		this.owner.addPage(this);
	}

	protected final Wizard getOwner() {
		return owner;
	}

	public final String getId() {
		return id;
	}

	/** The page's title, which is the id it was created with */
	@NotNull
	public String getTitle() {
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
		this.owner.setInfo(null);
	}

	public void onClose()
	{
	}

	public void onHide()
	{
	}

	/**
	 * Goes on to the next page, through onNext and onNextPressed, which pages override to check
	 * their input first.
	 */
	public void update() {
		onNext();
	}

	public void onNext() {
		onNextPressed();
	}

	/**
	 * Forwards to the owner's next.
	 */
	public void onNextPressed() {
		this.owner.next();
	}

	/**
	 * Goes back to the previous page.
	 */
	public void onPrevious() {
		this.owner.back();
	}

	/**
	 * Finishes the wizard, through finish and onFinishPressed, which pages override to check or
	 * store their input first.
	 */
	public void reset() {
		finish();
	}

	public void finish() {
		onFinishPressed();
	}

	public void onFinishPressed() {
		// Forwards to the owner's finish.
		this.owner.finish();
	}

	public void onShow() {
	}

	public void onHidden() {
	}

	/** The page's control, created by the owner in its content panel */
	public Control getControl()
	{
		return owner.getPageControl(this);
	}

	/** Control to focus when the page is entered; the first focusable one when null */
	public Control getFocusControl()
	{
		return getFinderControl();
	}

	/** The control that finds the page's input, focused when the page is entered; none by default */
	public Control getFinderControl()
	{
		return null;
	}

	/** Message shown below the title in the header */
	public String getInfo()
	{
		return getDescription();
	}

	/**
	 * Called before the page's control is shown; activates the page.
	 */
	public void prepare()
	{
		onOk();
	}

	public void show()
	{
		onShow();
	}

	/**
	 * Called when another page is entered.
	 */
	public void hide()
	{
		onHide();
		onHidden();
	}

	/**
	 * Called when the user presses Enter on the page: next page, or finish on the last one.
	 */
	public void onEnter()
	{
		if (owner.getNextPage() != null) {
			update();
		}
		else {
			reset();
		}
	}

	/**
	 * Called when the user leaves the page forward; validates it.
	 */
	public void onLeave()
	{
		onClose();
	}

	/**
	 * Called on every page when the wizard is closed.
	 */
	public void onDismiss()
	{
		onHidden();
	}

	public void dispose()
	{
		Control control = owner.getPageControl(this);
		if (!control.isDisposed()) {
			control.dispose();
		}
	}
}
