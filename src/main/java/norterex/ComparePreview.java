package norterex;

import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * Shows a diff for one key at a time; any result or error arriving for a key other than the
 * current one is dropped.
 */
public final class ComparePreview {

	/**
	 * Shared placeholder shown when there is no result or an error occurred.
	 */
	private static final DiffData EMPTY = new DiffData(null, null, null, null, false, false);

	final boolean showLabels;
	Label leftLabel;
	Label rightLabel;

	private final ProgressMonitor progressMonitor;
	private final CompareEditorSettings editorSettings;

	private Object currentKey;
	private boolean loaded;

	private DiffView view;
	private LayoutComposite layoutComposite;
	private Composite labelsContainer;
	private CLabel statusLabel;
	private final FadeTooltip tooltip = new FadeTooltip();

	public ComparePreview(boolean showLabels, @NotNull ProgressMonitor progressMonitor, CompareEditorSettings editorSettings) {
		this.showLabels = showLabels;
		this.progressMonitor = progressMonitor;
		this.editorSettings = editorSettings;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public boolean isDisposed() {
		return layoutComposite.isDisposed();
	}

	public void showError(Object key, @NotNull Throwable error) {
		Fonts.checkUiThread();
		// Keys are compared by identity, so only the exact object set by setCurrentKey counts.
		if (currentKey != key) {
			return;
		}

		// Clears the diff before showing the error in the status area, and marks nothing as
		// loaded.
		view.showDiff(EMPTY, ScrollTarget.TO_FIRST_CHANGE, false);
		loaded = false;
		layoutComposite.setContent(labelsContainer);
		statusLabel.setText("Error: " + error.getMessage());
		statusLabel.setImage(ComparePreviewImages.getFailureImage());
	}

	public void showResult(Object key, DiffData result, @NotNull ScrollTarget t) {
		Fonts.checkUiThread();
		if (currentKey != key) {
			return;
		}

		if (layoutComposite.isDisposed()) {
			return;
		}

		layoutComposite.setContent(view.getRootControl());
		// A null result counts as not loaded but still shows the empty diff.
		loaded = result != null;
		if (result == null) {
			result = EMPTY;
		}
		view.showDiff(result, t, false);
	}

	public void refresh() {
		view.refresh();
	}

	@NotNull
	public DiffActions getView() {
		return this.view;
	}

	public void setSelectionListener(@NotNull LineHighlighter f) {
		view.setSelectionListener(f);
	}

	void setCurrentKey(Object value) {
		this.currentKey = value;
	}

	private void createLabels(Composite container) {
		labelsContainer = WidgetFactory.createComposite(container);
		statusLabel = new CLabel(labelsContainer, SWT.NONE);
		GridHelper helper = new GridHelper(labelsContainer);
		helper.leftColumnAlt(3);
		helper.stretchColumnAlt();
		helper.leftColumn();
		helper.placeControl(statusLabel, 0, 1);
	}

	public Composite createControl(Composite container) {
		// The border is drawn unless the container's data is explicitly Boolean.FALSE; a missing
		// value keeps the border.
		boolean border = container.getData("miratra.border") != Boolean.FALSE;
		layoutComposite = new LayoutComposite(container);
		view = new PreviewView(this, layoutComposite, true, true, false, border, border, progressMonitor, editorSettings);
		view.setPreferredSize(new Point(350, 100));
		createLabels(layoutComposite);
		return layoutComposite;
	}

	public void setIgnoredFiles(Set ignoredFiles) {
		view.setIgnoredFiles(ignoredFiles);
	}

	/**
	 * Returns false and leaves the selection unchanged when there is no change in that direction.
	 */
	public boolean navigate(boolean next) {
		Navigator state = view.getNavigator();
		if (!next) {
			if (!state.canSelectPrevious()) {
				return false;
			}
			state.selectPrevious();
		} else {
			if (!state.canSelectNext()) {
				return false;
			}
			state.selectNext();
		}
		return true;
	}

	public void showNavigationMessage(int direction) {
		// Direction 0 hides the tooltip; if the tooltip is already showing, another message is not
		// shown.
		if (direction == 0) {
			tooltip.hide();
			return;
		}
		if (tooltip.isShowing()) {
			return;
		}
		tooltip.show("No more changes.", direction, Guard.requireNonNull(view.getControl()));
	}
}
