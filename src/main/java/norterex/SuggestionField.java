package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

/**
 * The filter text of a filter panel: the table below it lists what the provider suggests for the
 * typed text, and the field's menu holds the filter options that the menu writer adds.
 */
final class SuggestionField implements FilterWidget {
	private final SuggestionProvider source;
	private final ColumnTable table;
	private final DataListener menuWriter;
	private final SearchFieldBase field;
	private final UiAction rootItem;

	SuggestionField(@NotNull SuggestionProvider source, @NotNull Composite parent, @NotNull ColumnTable table,
			@NotNull DataListener menuWriter) {
		this.source = source;
		this.table = table;
		this.menuWriter = menuWriter;
		this.field = SearchFieldBase.create();
		final Control control = this.field.createWithDecorations("Filter", false, 150, parent);
		control.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// Every text change refreshes the suggestions and rebuilds the options menu.
		this.field.addChangeCallback(new SearchTextListener() {
			public void onChange() {
				refresh();
			}
		});
		// Opens the options menu below the text, as the field's search icon does.
		this.rootItem = new UiAction("Filter Options") {
			@Override
			protected void execute() {
				// The menu can be missing or disposed when the last rebuild produced no items, so
				// it is checked before showing.
				final Menu menu = field.menu;
				if (menu != null && !menu.isDisposed()) {
					MenuPlacement.showMenuBelowControl(field.getTextField(), menu, false);
				}
			}
		};
		// Builds the menu once now, so the options exist before the first text change.
		rebuildMenu();
	}

	public void setEnabled(boolean enabled) {
		this.field.setEnabled(enabled);
		// The field and the menu action are always enabled or disabled together.
		this.rootItem.setEnabled(enabled);
	}

	/**
	 * The filter items read their toggles from the state; the suggestions and the options menu are
	 * built again under them.
	 */
	public void setState(FilterState state) {
		refresh();
	}

	/**
	 * Lists the suggestions for the current text in the table and rebuilds the options menu. The
	 * text is plain and found anywhere in a field, not a regular expression that a whole field must
	 * match.
	 */
	public void refresh() {
		final String text = this.field.getTrimmedText();
		final List suggestions = this.source.suggest(text, false);
		// Replaces all rows with the new suggestions.
		this.table.setRows(suggestions);
		rebuildMenu();
	}

	public UiAction getRootItem() {
		return this.rootItem;
	}

	private void rebuildMenu() {
		final Control text = this.field.getTextField();
		// A fresh builder on the text field's shell each time, so every rebuild yields a new menu.
		final MenuBuilder builder = new MenuBuilder(false, text.getShell());
		this.menuWriter.configure(builder);
		// An empty menu is disposed, and the field keeps no menu then.
		final Menu menu = builder.takeMenu();
		// A null menu means the writer added no items.
		if (menu != null) {
			this.field.setMenu(menu);
		} else {
			this.field.disposeMenu();
		}
	}
}
