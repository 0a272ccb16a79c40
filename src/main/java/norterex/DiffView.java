package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Two-way compare view: the left and right text views of a ComparePanel with the links between
 * their changes drawn in the middle and one shared scroll bar that keeps them in step. It lays out
 * a diff given to showDiff, or compares the texts itself with the options its settings give.
 * Subclasses build the header of each side.
 */
public abstract class DiffView implements DiffActions {

	/**
	 * Created from the monitor for this display; the dispose handler resets it when the root
	 * control goes away.
	 */
	final ColorTheme colorScheme;
	/** The same theme, as DiffColorProvider reads it. */
	final ColorTheme colorTheme;
	/**
	 * Both sides must be set before initialize, which joins listeners to them and builds the model
	 * from them.
	 */
	AbstractDiffView leftView;
	AbstractDiffView rightView;

	final ComparePanel comparePanel;
	/** The layout of both sides and the scroll bar; its second pane is the canvas of the links. */
	final CompareArea view;

	/** Redraws the links between the changes of both sides. */
	Refreshable layoutRefresher;
	/**
	 * Keeps the shared scroll bar and both sides in step; its groups are rebuilt after each
	 * layout.
	 */
	ScrollSynchronizer scrollSync;
	/** Takes a change from one side into the other, following the side that had the focus last. */
	PairSynchronizer synchronizer;
	/**
	 * The side the caret moved in last, and the shared scroll position that follows it; the users
	 * read the same tracker under these names.
	 */
	ActiveSide activeSupplier;
	ActiveSide navigablePanel;
	ActiveSide updater;
	/**
	 * takeChange replaces this with a tracker of the target side, so it can differ from the other
	 * three names.
	 */
	ActiveSide lineScroller;
	/**
	 * Released by the dispose handler, which cancels a comparison still running.
	 */
	final Disposer disposer = new Disposer();

	final List positionListeners = new ArrayList();
	final List<Refreshable> refreshables = new ArrayList<>();
	/**
	 * Each listener is told onAttached once when added and again on every updateState.
	 */
	private final List presenterListeners = new ArrayList();

	/** The font the views show their text in; created from the model, disposed with the view. */
	Font panel;

	/** Set while a comparison runs, so state changes do not lay out a stale result. */
	boolean locked;
	/** A result waiting to be laid out once the views show the new text. */
	PendingDiff pendingChange;
	/** Set when the pending result waits for the view to become visible. */
	boolean changePending;
	/**
	 * Set by showDiff; the next state change of a side moves the focus and clears it.
	 */
	boolean focusPending;
	/** A line to scroll to after the next text change (DiffRowsRefreshTask). */
	boolean pendingUpdate;
	/**
	 * A row index on the side of lineScroller, read only while pendingUpdate is set.
	 */
	int pendingLine;
	/** True once a diff was laid out. */
	boolean active;

	private final ProgressMonitor progressMonitor;
	private final DiffSettingsApplier settings;
	private final Composite parent;
	private DiffModel model;
	private DiffController controller;
	private DiffOptions options;

	/**
	 * Builds only the panel and the area; the widgets exist once the subclass calls initialize.
	 * The argument numbers in the null checks count from 0 over all parameters, so monitor is 6
	 * and listener 7.
	 */
	protected DiffView(@NotNull Composite parent, boolean top, boolean bottom, boolean expanded, boolean collapsible,
			boolean extraSpace, @NotNull ProgressMonitor monitor, @NotNull DiffSettingsApplier listener) {
		if (parent == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (monitor == null) {
			throw new IllegalArgumentException("Argument 6 for @NotNull parameter must not be null");
		}
		if (listener == null) {
			throw new IllegalArgumentException("Argument 7 for @NotNull parameter must not be null");
		}
		this.parent = parent;
		this.progressMonitor = monitor;
		this.settings = listener;
		this.colorScheme = monitor.createPresenter(parent.getDisplay());
		this.colorTheme = colorScheme;
		// The panel creates both views and the canvas of the links; the area lays them out beside
		// the shared scroll bar.
		this.comparePanel = new ComparePanel(this, top, bottom, expanded, collapsible, colorScheme, monitor.getSettings(), false, true, monitor);
		this.view = new CompareArea(extraSpace, colorScheme);
	}

	/**
	 * Builds the widgets and joins the listeners. A subclass calls it at the end of its
	 * constructor, since building the views asks it for their headers, which may read its fields.
	 */
	protected final void initialize() {
		// The panes are created here, before anything below reaches the views.
		view.initialize(parent);

		DiffColorProvider highlighter = new DiffColorProvider(this);
		this.layoutRefresher = highlighter::updateHighlights;
		this.scrollSync = new ScrollBarSyncAdapter(this, Arrays.asList(leftView, rightView));
		// One tracker serves all four names and starts on the left side.
		this.activeSupplier = new ActiveSide(leftView);
		this.navigablePanel = activeSupplier;
		this.updater = activeSupplier;
		this.lineScroller = activeSupplier;
		this.synchronizer = new PairSynchronizer(leftView, rightView, new FocusTracker(leftView, rightView), progressMonitor.getFontSettings());

		this.model = new DiffModel(leftView, rightView);
		// The listener rebuilds the row indexes, scroll groups and rows after each layout.
		this.model.setListener(new LayoutListener());
		this.controller = new DiffController(model, progressMonitor.getExecutor());

		// Both sides get the same listeners; the split, scroll bar and dispose listeners below are
		// joined once.
		for (AbstractDiffView side : new AbstractDiffView[] {leftView, rightView}) {
			side.addStateListener(new DiffViewStateListener(this));
			new ModCountWatcher(this, side);
			side.addChangeListener(new RefreshScheduler(this, side));
			side.addResizeListener(new DiffViewResizeListener(this));
			side.addFocusListener(new ViewFocusListener(this, side));
			side.addPaintListener(new ScrollForwarder(this));
			side.addLineHighlighter(CopyMenuContributor.forDocument(side));
		}
		leftView.addResizeListener(new SplitResizeListener(this));
		view.getScrollBar().addSelectionListener(new DiffScrollBarListener(this));
		view.getOuter().addControlListener(new ViewResizeListener(this));
		view.getOuter().addDisposeListener(new DiffViewDisposeHandler(this, progressMonitor));

		// The dispose handler unregisters the view again.
		progressMonitor.register(this);
		// The settings push their diff options and text settings onto the new view.
		settings.accept(this);
	}

	protected abstract Control createLeftLabel(@NotNull Composite container);

	protected abstract Control createRightLabel(@NotNull Composite container);

	/**
	 * Shows the texts of the result and lays out its changes once the views show them; the view
	 * then scrolls to the target, and takes the focus when asked.
	 */
	public void showDiff(@NotNull DiffData data, @NotNull ScrollTarget target, boolean focus) {
		// Changes widgets, so it must run on the UI thread.
		Fonts.checkUiThread();
		// A comparison still running would overwrite the result given here.
		controller.cancel();
		// Cleared so the state change of the views lays out this result even though a comparison
		// had locked the view.
		locked = false;
		focusPending = focus;
		pendingChange = new PendingDiff(data, target);
		// This result waits for the layout of the new text, not for the view to become visible.
		changePending = false;
		model.setContents(data.getLeftLines(), data.getRightLines());
		// The state change of the views lays out the pending result.
		refreshRows();
	}

	/**
	 * Lays out a result whose texts the views show.
	 */
	void showChange(@NotNull PendingDiff change) {
		// Cleared first: the layout refreshes the views, whose state change must not lay it out again.
		pendingChange = null;
		changePending = false;
		// A null list of changes is laid out as no changes.
		List changes = change.data.getChanges();
		DiffController.buildDiffLayout(model, changes != null ? changes : Collections.emptyList(), change.data.getLineMap());
		scrollTo(change.target);
	}

	@NotNull
	public Control getRootControl() {
		return view.getOuter();
	}

	/**
	 * The editor the caret moved in last.
	 */
	public Control getControl() {
		return activeSupplier.getEditor();
	}

	public void setPreferredSize(Point size) {
		view.setPreferredSize(size);
	}

	public void setSelectionListener(@NotNull LineHighlighter highlighter) {
		leftView.addLineHighlighter(highlighter);
		rightView.addLineHighlighter(highlighter);
	}

	/**
	 * Collects the text controls of both sides into the set, such as the controls whose focus or
	 * painting the owner watches.
	 */
	public void setIgnoredFiles(Set controls) {
		leftView.collectControls(controls);
		rightView.collectControls(controls);
	}

	@NotNull
	public Navigator getNavigator() {
		return activeSupplier.getEditor();
	}

	/**
	 * The mode is whether the sides are expanded; actions for both values follow it.
	 */
	public boolean getMode() {
		return comparePanel.isExpanded();
	}

	public void setMode(boolean expanded) {
		comparePanel.setExpanded(expanded);
	}

	public boolean isMode(boolean expected) {
		return getMode() == expected;
	}

	/**
	 * Switches only when the mode equals the expected value; otherwise nothing happens.
	 */
	public void toggleMode(boolean expected) {
		if (isMode(expected)) {
			setMode(!expected);
		}
	}

	public void addRefreshable(@NotNull DiffViewRefreshable refreshable) {
		// Stored as a method reference, so the list holds one kind of callback.
		refreshables.add(refreshable::refresh);
	}

	/**
	 * Redraws the links between the changes of both sides.
	 */
	void refreshLayout() {
		layoutRefresher.refresh();
	}

	/**
	 * Fits the shared scroll bar to the new sizes and places both sides by it.
	 */
	void updateBounds() {
		scrollSync.updateScrollBar();
		scrollSync.refresh();
	}

	/**
	 * Repaints the rows of both sides; their state change lays out a pending result.
	 */
	void refreshRows() {
		leftView.refreshAll(true);
		rightView.refreshAll(true);
	}

	/**
	 * Drops the links drawn for the previous layout.
	 */
	void clearState() {
		// The canvas may already be disposed when a side changes state while the view goes away.
		FlowCanvas canvas = (FlowCanvas) view.getSecondPane();
		if (canvas != null && !canvas.isDisposed()) {
			canvas.setLinks(Collections.emptyList());
		}
	}

	/**
	 * Tells the actions on this view to read their enabled state again.
	 */
	void updateState() {
		// Iterates over a copy, so a listener may add listeners while it is told.
		for (Iterator i = new ArrayList(presenterListeners).iterator(); i.hasNext();) {
			((EditorPresenterListener) i.next()).onAttached(this);
		}
	}

	void finishUpdate() {
		// Only fits the scroll bar; unlike updateBounds it does not move the sides.
		scrollSync.updateScrollBar();
	}

	// DiffActions

	public void setModel(FontProvider fonts) {
		// The new font is set on both sides before the old one is disposed, so neither side keeps
		// a disposed font.
		Font font = fonts.createFont(view.getOuter().getDisplay());
		leftView.setFont(font);
		rightView.setFont(font);
		if (panel != null) {
			panel.dispose();
		}
		panel = font;
		// The line heights follow the font, so the scroll bar is fitted again.
		updateBounds();
	}

	/**
	 * Sets the tab size of both sides.
	 */
	public void setCaretPosition(int tabSize) {
		leftView.setTabWidth(tabSize);
		rightView.setTabWidth(tabSize);
	}

	/**
	 * Shows or hides the line numbers of both sides.
	 */
	public void setModified(boolean showLineNumbers) {
		leftView.setMainVisible(showLineNumbers);
		rightView.setMainVisible(showLineNumbers);
	}

	/**
	 * Shows or hides the whitespace characters of both sides.
	 */
	public void setEditable(boolean showWhitespaces) {
		leftView.setMarked(showWhitespaces);
		rightView.setMarked(showWhitespaces);
	}

	public void refresh() {
		leftView.refreshColors();
		rightView.refreshColors();
		refreshLayout();
	}

	public EditorView getEditor() {
		return activeSupplier.getEditor();
	}

	public void addListener(EditorPresenterListener listener) {
		presenterListeners.add(listener);
		listener.onAttached(this);
	}

	public void setDiffResult(DiffOptions options) {
		this.options = options;
	}

	public void refreshDiff() {
		// Without options from the settings there is nothing to compare.
		if (options == null) {
			return;
		}
		// Stays locked until afterLayout unlocks it, so state changes in between do not lay out a
		// stale result.
		locked = true;
		controller.startDiff(options);
	}

	public void refreshFromSettings() {
		// The settings push their options first, so the comparison runs with the current ones.
		settings.accept(this);
		refreshDiff();
	}

	public boolean canTakeChange(boolean left) {
		LinkedLine change = changeAtCaret(left ? leftView : rightView);
		AbstractDiffView target = left ? rightView : leftView;
		// Only a line whose type cannot move forward counts as a change, as in scrollTo; the
		// receiving side must be editable.
		return change != null && !change.getChangeType().canMoveForward() && target.isEditable();
	}

	/**
	 * Replaces the rows of the change on the other side by the rows it has on the given side.
	 */
	public void takeChange(boolean left) {
		LinkedLine change = changeAtCaret(leftView);
		if (change != null && change.getPair() != null) {
			// The target scrolls to the taken lines once the text change has been handled; the caret
			// of the side that takes stays where the take left it.
			AbstractDiffView target = left ? rightView : leftView;
			// Looked up in the target's own row index: by the pair when taking from the left, by
			// the line itself otherwise.
			Integer targetStart = target.getRowIndex().getStart(left ? change.getPair() : change);
			// A change without rows on the target leaves the pending scroll unset.
			if (targetStart != null) {
				pendingLine = targetStart.intValue();
				pendingUpdate = true;
				lineScroller = new ActiveSide(target);
			}
			synchronizer.syncChanges(change, change.getPair(), left);
			// The texts are compared again, so the taken lines are no change any more.
			refreshDiff();
		}
	}

	/**
	 * The change of the side that holds the row of the caret in the active editor, or null.
	 */
	private LinkedLine changeAtCaret(AbstractDiffView side) {
		NavigablePanel editor = activeSupplier.getEditor();
		// A disposed or empty editor has no caret row.
		if (editor.isDisposed() || editor.getLineCount() == 0) {
			return null;
		}
		ListRow row = (ListRow) editor.getLineData(editor.getCaretLine());
		if (row == null) {
			return null;
		}
		LinkedLine change = (LinkedLine) row.getItem();
		// The row holds the change of the active editor's side; the other side's change is its
		// pair.
		return editor == side ? change : change.getPair();
	}

	private void scrollTo(ScrollTarget target) {
		// NONE keeps the scroll position. TO_FIRST_CHANGE stops at the first change; any other
		// target ends on the last one.
		if (target == ScrollTarget.NONE) {
			return;
		}
		LinkedLine found = null;
		for (Iterator i = model.getLeftSide().iterator(); i.hasNext();) {
			LinkedLine line = (LinkedLine) i.next();
			if (!line.getChangeType().canMoveForward()) {
				found = line;
				if (target == ScrollTarget.TO_FIRST_CHANGE) {
					break;
				}
			}
		}
		// Without any change nothing is revealed and the active side stays as it was.
		if (found != null) {
			leftView.revealItem(found);
			// The left side becomes active, so the shared scroll position follows the revealed
			// change.
			activeSupplier.setNavigable(leftView);
		}
	}

	/**
	 * After each layout: the row indexes, the scroll groups and the rows of both sides follow the
	 * new changes.
	 */
	private void afterLayout() {
		leftView.getLineModel().rebuild();
		rightView.getLineModel().rebuild();
		// Each group pairs a left line with its counterpart, in the order of the left side.
		List pairs = new ArrayList();
		for (Iterator i = model.getLeftSide().iterator(); i.hasNext();) {
			LinkedLine line = (LinkedLine) i.next();
			pairs.add(new Change[] {line, line.getPair()});
		}
		scrollSync.rebuildGroups(pairs.iterator());
		// Unlocked before the rows are refreshed, so their state change brings the active side
		// back into view.
		locked = false;
		active = true;
		refreshRows();
	}

	/**
	 * A result and where the view scrolls once it is laid out.
	 */
	static final class PendingDiff {
		final DiffData data;
		final ScrollTarget target;

		PendingDiff(DiffData data, ScrollTarget target) {
			this.data = data;
			this.target = target;
		}
	}

	/**
	 * Both sides with the canvas of the links between them, beside the shared scroll bar.
	 */
	final class CompareArea extends SplitPaneView {

		CompareArea(boolean bordered, ColorScheme colors) {
			super(true, true, false, bordered, colors);
		}

		@Override
		protected Control createFirstPane(Composite parent) {
			return comparePanel.createLeftControl(parent);
		}

		@Override
		protected Control createSecondPane(Composite parent) {
			return comparePanel.createRootControl(parent);
		}

		@Override
		protected Control createThirdPane(Composite parent) {
			return comparePanel.createRightControl(parent);
		}

		/**
		 * Keeps the scroll bar beside the text areas of the sides, below their headers.
		 */
		void updateOffsets(int top, int bottom) {
			setOffsets(top, bottom);
		}
	}

	/**
	 * Tracks the side the caret moved in last and keeps the shared scroll bar in step with it.
	 */
	final class ActiveSide {
		private NavigablePanel current;

		ActiveSide(NavigablePanel initial) {
			this.current = initial;
		}

		NavigablePanel getEditor() {
			return current;
		}

		void setCurrentView(NavigablePanel panel) {
			setNavigable(panel);
		}

		/**
		 * Makes the side the active one and moves the shared scroll position to it.
		 */
		void setNavigable(NavigablePanel panel) {
			current = panel;
			scrollSync.scrollIntoView(panel);
		}

		/**
		 * Fits the scroll bar to the sizes of the sides.
		 */
		void update() {
			scrollSync.updateScrollBar();
		}

		/**
		 * After a resize, fits the scroll bar and keeps the active side where it was.
		 */
		void relayout() {
			scrollSync.updateScrollBar();
			scrollSync.scrollIntoView(current);
		}

		void scrollToLine(int line) {
			// Cleared first, so a line outside the side still ends the pending scroll.
			pendingUpdate = false;
			// A line outside 0 to the line count minus one is ignored.
			if (line < 0 || line >= current.getLineCount()) {
				return;
			}
			current.setCaretLine(line);
			scrollSync.scrollIntoView(current);
		}
	}

	/**
	 * Stops the comparison that still runs when the view goes away.
	 */
	final class Disposer {
		void release() {
			controller.cancel();
		}
	}

	/**
	 * Told by the model after each layout of the changes.
	 */
	private final class LayoutListener implements DiffListener {
		/**
		 * Common runs need nothing here; only the end of a layout matters.
		 */
		public void onCommon(int leftStart, int leftEnd, int rightStart, int rightEnd) {
		}

		@Override
		public void onLineChanged(int alignments) {
			afterLayout();
		}
	}
}
