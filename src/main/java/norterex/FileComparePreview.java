package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The comparisons of the compare window: one file at a time, the next or previous change moving
 * on to the next or previous file at the end of the shown one.
 */
final class FileComparePreview extends ComparePreviewBase {
	private final List<CompareSource> items;
	private final ObservableBoolean modified;

	FileComparePreview(@NotNull List<CompareSource> items, @NotNull ObservableBoolean modified,
			@NotNull CompareEditorSettings editorSettings, @NotNull ProgressMonitor progressMonitor) {
		super(true, editorSettings, progressMonitor);
		// The list is copied, so later changes to the caller's list do not move the navigation.
		this.items = new ArrayList<CompareSource>(items);
		this.modified = modified;
	}

	/**
	 * Unsaved edits of the shown file keep the navigation on it.
	 */
	@Override
	public boolean hasChanges() {
		return modified.getValue();
	}

	/**
	 * The item the given number of steps away from the current one, or null past either end.
	 */
	@Override
	protected Object getItemAt(int index) {
		// When the current item is not in the list, indexOf gives -1. Step 1 then gives the first
		// item, and step 0 or a negative step gives null.
		int position = items.indexOf(getCurrentItem()) + index;
		return position >= 0 && position < items.size() ? items.get(position) : null;
	}

	@Override
	protected DiffModelProvider getDiffOf(Object item) {
		return (CompareSource) item;
	}

	/**
	 * Shows the item, scrolled to its first change.
	 */
	void show(@NotNull CompareSource item) {
		setCurrent(item, ScrollTarget.TO_FIRST_CHANGE);
	}

	/**
	 * Loads the shown item again, for example after it was saved.
	 */
	void reload() {
		Object item = getCurrentItem();
		if (item != null) {
			// Nothing happens when nothing is shown. Unlike show, this does not scroll to the
			// first change.
			showContent(item, ScrollTarget.NONE);
		}
	}
}
