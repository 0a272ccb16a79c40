package norterex;

import java.text.DateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of a details tool window: a column of panels built by the subclass below a header, shown
 * in a dock item whose title describes the selection. The text font comes from the font provider,
 * dates are shown in the configured formats.
 */
abstract class DetailsPanelBase {

	private static final String DEFAULT_TITLE = "Details";

	protected final FontProvider fonts;
	protected final ProcessListener listener;
	protected final DateFormatProvider dateFormats;
	/**
	 * The gap between the label and the value columns.
	 */
	protected final int spacing;
	/**
	 * The composite holding the panels; it is laid out again after the content changed.
	 */
	protected Composite commitListener;
	/**
	 * Every text control made by the factory methods, so the dock item can hand them focus.
	 */
	private final Set textControls = new HashSet();
	private Label headerLabel;
	private Font textFont;
	private FocusablePanel focusable;
	@Nullable
	private DetailsPanelSelection selection;

	protected DetailsPanelBase(FontProvider fonts, ProcessListener listener, DateFormatProvider dateFormats) {
		this.fonts = fonts;
		this.listener = listener;
		this.dateFormats = dateFormats;
		// Read once from the theme at construction.
		this.spacing = ThemeProvider.getInstance().getSpacing().columnGap;
	}

	protected abstract Composite[] createPanels(Composite parent);

	@Nullable
	protected abstract String describeSelection(DetailsPanelSelection selection);

	protected abstract void showSelection(DetailsPanelSelection selection);

	/**
	 * Shows the selected element; null clears the panels.
	 */
	public void setSelection(@Nullable DetailsPanelSelection selection) {
		this.selection = selection;
		// The subclass's showSelection is called with null as well.
		showSelection(selection);
	}

	@Nullable
	public DetailsPanelSelection getSelection() {
		return selection;
	}

	/**
	 * The dock item of the details; the caller adds it to the perspective, whose layout saves its
	 * place.
	 */
	@NotNull
	protected FocusablePanel createFocusable(@NotNull String id, PanelStyles style, @NotNull FocusManager focusManager,
	                                         @NotNull DockPerspective perspective) {
		// Kept so onSelectionChanged can set the title; a second call replaces the earlier item.
		focusable = new DetailsItem(this, id, focusManager);
		return focusable;
	}

	/**
	 * Builds the header and the subclass panels.
	 */
	@NotNull
	Control createControl(@NotNull Composite parent) {
		Composite content = WidgetFactory.createComposite(parent);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.verticalSpacing = 0;
		content.setLayout(layout);
		// Kept so onUpdated can redraw the content.
		commitListener = content;
		// A fixed preferred size, as the graph and the Changes panel have: the window's layout then
		// measures the details alike whatever commit they show, and the sizes it keeps come back.
		LayoutUtils.setPreferredSize(content, new Point(150, 100));
		textFont = fonts.createFont(parent.getDisplay());
		// The font is created here, so it is disposed together with the content composite.
		content.addDisposeListener(e -> textFont.dispose());
		createPanels(content);
		return content;
	}

	/**
	 * Builds the panel with the factory and gives it the layout data.
	 */
	@NotNull
	protected Composite addPanel(@NotNull Composite parent, @NotNull GridData layoutData, @NotNull Transformer factory) {
		// The factory must return a Composite, or the cast throws ClassCastException.
		Composite panel = (Composite) factory.transform(parent);
		panel.setLayoutData(layoutData);
		return panel;
	}

	/**
	 * The left panel of the top row: the header line, for instance the author's e-mail address.
	 */
	@NotNull
	Control createContentPanel(@NotNull Composite parent) {
		Composite panel = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 10;
		layout.marginWidth = 10;
		panel.setLayout(layout);
		headerLabel = new Label(panel, SWT.NONE);
		headerLabel.setFont(Fonts.getResources().getBoldFont());
		headerLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		return panel;
	}

	protected void setHeader(@Nullable String text) {
		// Does nothing before createContentPanel has run or after the label is disposed.
		if (headerLabel != null && !headerLabel.isDisposed()) {
			// A null text shows an empty header.
			headerLabel.setText(StringUtil.nullToEmpty(text));
			// The parent is laid out again so the label's size follows the new text.
			headerLabel.getParent().layout();
		}
	}

	@NotNull
	protected LinkText createLinkText(@NotNull Composite parent) {
		LinkText text = new LinkText(parent, true);
		applyTextFont(text.getText());
		return text;
	}

	@NotNull
	protected StyledText createBorderedText(@NotNull Composite parent, boolean readOnly) {
		int style = SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL;
		if (readOnly) {
			style |= SWT.READ_ONLY;
		}
		StyledText text = new StyledText(parent, style);
		applyTextFont(text);
		return text;
	}

	/**
	 * A label and a link text in one row of a two-column grid; links go to the handler.
	 */
	@NotNull
	protected LinkRow createLinkRow(@NotNull Composite parent, @NotNull String labelText, @Nullable LinkHandler handler) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(labelText);
		label.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
		LinkText text = createLinkText(parent);
		text.getText().setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		if (handler != null) {
			text.setHandler(handler);
		}
		return new LinkRow(label, text);
	}

	/**
	 * Appends "name <email>" and, on the next line, the date in the configured formats.
	 */
	protected void appendPerson(@Nullable String name, @Nullable String email, @Nullable Date date, @NotNull LinkText text) {
		StringBuilder person = new StringBuilder(StringUtil.nullToEmpty(name));
		// A null or empty e-mail adds no angle brackets, and a null name leaves an empty text
		// before them.
		if (email != null && email.length() > 0) {
			person.append(" <").append(email).append('>');
		}
		text.append(person.toString());
		if (date != null) {
			DateFormat dateFormat = dateFormats.getDateFormat();
			DateFormat timeFormat = dateFormats.getTimeFormat();
			// Date and time are joined by a single space, each in its own configured format.
			text.append("\n" + dateFormat.format(date) + ' ' + timeFormat.format(date));
		}
	}

	/**
	 * Called after the panels show new content.
	 */
	protected void onUpdated() {
		if (commitListener != null && !commitListener.isDisposed()) {
			commitListener.redraw();
		}
	}

	/**
	 * The dock item's title describes the shown selection.
	 */
	protected void onSelectionChanged() {
		// Before createFocusable there is no dock item to retitle.
		if (focusable == null) {
			return;
		}
		String description = selection != null ? describeSelection(selection) : null;
		// A null selection, or one the subclass cannot describe, falls back to the title Details.
		focusable.setTitle(description != null ? description : DEFAULT_TITLE);
	}

	private void applyTextFont(Control control) {
		textControls.add(control);
		// Controls made before createControl sets the font are only recorded and keep the default
		// font.
		if (textFont != null) {
			control.setFont(textFont);
		}
	}

	Set getTextControls() {
		// A read-only view; it still reflects controls added later.
		return Collections.unmodifiableSet(textControls);
	}

	/**
	 * The dock item that holds the details; its text controls take the focus.
	 */
	private static final class DetailsItem extends FocusablePanel {
		private final DetailsPanelBase owner;

		DetailsItem(DetailsPanelBase owner, String id, FocusManager focusManager) {
			super(id, DEFAULT_TITLE, focusManager);
			this.owner = owner;
		}

		@Override
		protected Control createControl(Composite composite) {
			return owner.createControl(composite);
		}

		@Override
		protected Set focusControls() {
			return owner.getTextControls();
		}
	}
}
