package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Tracks the current item and loads its diff in the background through a serial queue, so results
 * arrive one at a time and in order.
 */
public abstract class ComparePreviewBase {

	private static final LogSink LOG = LogManager.getLogSink("norterex.comparePreview");

	private final ComparePreview preview;

	private final DeepCopier settingsCopy;
	private final ColorOverrideModel stateCache = new ColorOverrideModel();
	final ListenerList listeners = new ListenerList();

	private Object currentItem;
	private final TaskQueue queue;

	private boolean stopped;
	private boolean navigating;

	protected ComparePreviewBase(boolean showLabels, @NotNull CompareEditorSettings editorSettings, @NotNull ProgressMonitor progressMonitor) {
		this.settingsCopy = CompareEditorSettings.wrap(editorSettings);
		this.queue = new SerialTaskQueue(progressMonitor.getExecutor());
		this.preview = new ComparePreview(showLabels, progressMonitor, (CompareEditorSettings) settingsCopy.getResult());
	}

	public final boolean hasCurrentItem() {
		return currentItem != null;
	}

	public final ComparePreview getPreview() {
		return preview;
	}

	public final ColorOverrideModel getStateCache() {
		return stateCache;
	}

	public abstract boolean hasChanges();

	public final Object getCurrentItem() {
		return currentItem;
	}

	protected abstract Object getItemAt(int index);

	protected abstract DiffModelProvider getDiffOf(Object item);

	public final boolean navigateTo(int index) {
		// The flag stays set only while getItemAt runs, so any setCurrent call made from inside it
		// is ignored; finally clears it even if getItemAt throws.
		navigating = true;
		Object diff;
		try {
			diff = getItemAt(index);
		} finally {
			navigating = false;
		}
		if (diff != null) {
			// A positive index scrolls to the first change; index 0 or below scrolls to the last
			// change.
			setCurrent(diff, index > 0 ? ScrollTarget.TO_FIRST_CHANGE : ScrollTarget.TO_LAST_CHANGE);
		}
		return diff != null;
	}

	public final UiAction createPreviousAction() {
		return DiffNavigator.createPrevious(this.stateCache, this, this.preview);
	}

	public final UiAction createNextAction() {
		return DiffNavigator.createNext(this.stateCache, this, this.preview);
	}

	public final UiAction createSelectAction() {
		return new PreviewRefreshAction(this.stateCache, this, this.preview);
	}

	public final UiAction createSelectionAction(@NotNull Context context) {
		return CompareEditorSettingsPanel.createPage(preview.getView(), settingsCopy, context);
	}

	public final UiAction createSaveAction() {
		return new IgnoreWhitespaceToggle(preview.getView(), ((CompareEditorSettings) settingsCopy.getResult()).getIgnoreWhitespacesOption());
	}

	public final UiAction createDiscardAction() {
		return new IgnoreWhitespaceToggle(preview.getView(), ((CompareEditorSettings) settingsCopy.getResult()).getIgnoreCaseOption());
	}

	public final void moveToChange(@NotNull ScrollTarget t) {
		Fonts.checkUiThread();
		if (this.currentItem == null) {
			return;
		}
		// Once clearPreview has run, no further content is loaded.
		if (this.stopped) {
			return;
		}
		this.showContent(this.currentItem, t);
		this.notifyChanged(this.currentItem);
	}

	public final void addListener(@NotNull ValueListener listener) {
		listeners.addListener(listener);
	}

	protected final void notifyChanged(Object item) {
		Fonts.runOnUiThread(new RunOnUiTask(this, item));
	}

	protected final void setCurrent(Object item, @NotNull ScrollTarget target) {
		Fonts.checkUiThread();
		// Items are compared by identity; setting the same item again does nothing.
		if (currentItem == item) {
			return;
		}
		if (navigating) {
			return;
		}
		currentItem = item;
		preview.setCurrentKey(item);
		notifyChanged(item);
		// The key is set before the result arrives, so older results for other keys are dropped.
		stateCache.reset();
		if (item == null) {
			// A null item cancels queued loads and shows the empty preview.
			queue.cancelAll();
			preview.showResult(item, null, ScrollTarget.NONE);
			return;
		}
		LOG.info("file: " + item);
		showContent(item, target);
	}

	protected final void refreshPreview() {
		preview.refresh();
	}

	public final void setSelectionListener(@NotNull LineHighlighter f) {
		preview.setSelectionListener(f);
	}

	public void clearPreview() {
		preview.showResult(currentItem, null, ScrollTarget.NONE);
		// Shows the empty result, then cancels pending loads and stops further moves to a change.
		queue.cancelAll();
		stopped = true;
	}

	protected void showContent(@NotNull Object item, ScrollTarget t) {
		// Each load gets its own callback, which updates the shared state cache on the UI thread.
		ProgressListener callback = new ChangeCallback(stateCache);
		DiffModelProvider provider = getDiffOf(item);
		DiffOptions options = ((CompareEditorSettings) settingsCopy.getResult()).getOptions();
		queue.submit(new ComparePreviewTask(item, provider, preview, options, callback, t));
	}
}
