package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Panel that lists filter items and feeds a suggestion field; createControl must run before
 * setFilterEnabled, refresh or getRootItem, since filterWidget is null until then.
 */
public class FilterPanel {
	final ItemProvider itemSource;
	final GraphColumn checker;
	private final FilterState state;
	private final ColumnTable panel;
	final List items;
	private FilterWidget filterWidget;
	private Control control;
	private final ControlFactory registry;

	/**
	 * A null value never matches; only the matcher is required.
	 */
	public static boolean matches(final String value,
			StringMatcher matcher) {
		if (matcher == null) {
			throw new IllegalArgumentException(
					"Argument 1 for @NotNull parameter must not be null");
		}
		return value != null && matcher.matches(value);
	}

	public FilterPanel(ItemProvider itemSource,
			FilterState state, GraphColumn checker,
			ColumnTable panel) {
		if (itemSource == null) {
			throw new IllegalArgumentException(
					"Argument 0 for @NotNull parameter must not be null");
		}
		if (state == null) {
			throw new IllegalArgumentException(
					"Argument 1 for @NotNull parameter must not be null");
		}
		if (checker == null) {
			throw new IllegalArgumentException(
					"Argument 2 for @NotNull parameter must not be null");
		}
		if (panel == null) {
			throw new IllegalArgumentException(
					"Argument 3 for @NotNull parameter must not be null");
		}
		this.registry = ControlFactory.getInstance();
		this.items = new ArrayList();
		this.itemSource = itemSource;
		this.state = state;
		this.checker = checker;
		this.panel = panel;
	}

	public void addItem(FilterItem item) {
		if (item == null) {
			throw new IllegalArgumentException(
					"Argument 0 for @NotNull parameter must not be null");
		}
		// Items are kept in insertion order, which is the order FilterItemsWriter adds them to the
		// menu.
		this.items.add(item);
	}

	public void setFilterEnabled(boolean enabled) {
		this.filterWidget.setEnabled(enabled);
	}

	public Control createControl(Composite parent) {
		if (parent == null) {
			throw new IllegalArgumentException(
					"Argument 0 for @NotNull parameter must not be null");
		}
		// The group control is returned to the caller, while the suggestion field is built against
		// the ColumnTable given at construction.
		this.control = this.registry.createGroup("Filter", true, 200, parent);
		final FilterItemSource source = new FilterItemSource(this);
		final FilterItemsWriter writer = new FilterItemsWriter(this);
		this.filterWidget = new SuggestionField(source, (Composite) this.control,
				this.panel, writer);
		// State is applied after the widget exists, so saved toggles take effect on first display.
		this.filterWidget.setState(this.state);
		return this.control;
	}

	public void refresh() {
		this.filterWidget.refresh();
	}

	/**
	 * Throws a NullPointerException if called before createControl.
	 */
	public UiAction getRootItem() {
		return this.filterWidget.getRootItem();
	}
}
