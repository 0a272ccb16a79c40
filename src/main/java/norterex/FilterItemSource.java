package norterex;

import java.util.Collections;
import java.util.List;

/**
 * Supplies the list shown by the suggestion field; a null filter means no filtering.
 */
class FilterItemSource implements SuggestionProvider {
	final FilterPanel panel;

	FilterItemSource(final FilterPanel panel) {
		this.panel = panel;
	}

	public List suggest(final String filter, final boolean contains) {
		// The graph is inverted only while no filter text is present, so the column redraws
		// differently for matched subsets.
		this.panel.checker.setInvertGraph(filter == null);
		if (filter == null) {
			// No filter: show all items
			final List items = Collections.unmodifiableList(this.panel.itemSource.getItems(null));
			if (items == null) {
				throw new IllegalStateException(
						"@NotNull method must not return null");
			}
			return items;
		} else {
			// The matcher mode follows the contains flag; the other two options are fixed to true.
			MatcherFactory factory = Matchers.create(contains, true, true);
			final StringMatcher matcher = factory.compile(filter);

			// Show matches only
			final List items = this.panel.itemSource.getItems(matcher);
			if (items != null) {
				return items;
			} else {
				throw new IllegalStateException(
						"@NotNull method must not return null");
			}
		}
	}
}
