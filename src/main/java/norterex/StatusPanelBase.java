package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The merge panel of the conflict solver: the three-way merge view with our side on the left, the
 * merge result in the middle and their side on the right, whose header controls subclasses build.
 * The result starts from the base of the conflict; the blocks that the sides changed are computed
 * in the background and taken into the result from one side or both.
 */
public abstract class StatusPanelBase extends MergeView implements ConflictSolverModel, DiffActions, Side {
  @NotNull
  private final SelectionHandler menu;
  @NotNull
  private final ProgressMonitor progressMonitor;
  @NotNull
  private final DiffSettingsApplier valueListener;
  @NotNull
  private final ActionRefresher refresher;
  @NotNull
  private final ThreeWayMerge merge;
  @NotNull
  private final MergeEngine engine;
  @NotNull
  private DiffOptions diffOptions = DiffOptions.DEFAULT;
  @Nullable
  private Font font;
  @Nullable
  private ToolPaths toolPaths;
  @NotNull
  private String encoding = "UTF-8";
  /** The version of the result when it was installed or last saved. */
  private long savedVersion;

  protected StatusPanelBase(final @NotNull Composite parent,
                            final @NotNull MergeLayout mergeLayout,
                            final boolean expectedMenu,
                            final @NotNull SelectionHandler menu,
                            final @NotNull ProgressMonitor progressMonitor,
                            final @NotNull DiffSettingsApplier valueListener) {
    // One refresher serves the view as both status line and toolbar, and the panel keeps it to
    // notify its listeners.
    this(parent, mergeLayout, expectedMenu, menu, progressMonitor, valueListener, new ActionRefresher());
  }

  private StatusPanelBase(final Composite parent, final MergeLayout mergeLayout, final boolean expectedMenu,
                          final SelectionHandler menu, final ProgressMonitor progressMonitor,
                          final DiffSettingsApplier valueListener, final ActionRefresher refresher) {
    // The subclasses' header controls are built in here, so their fields are set once this
    // constructor ran.
    super(parent, progressMonitor, mergeLayout, refresher, refresher, MergeRightStyle::new, ResultRefresh::new);
    // This check can only follow super(), so the merge view is built before menu is checked.
    if (menu == null) {
      throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
    }
    this.menu = menu;
    this.progressMonitor = progressMonitor;
    this.valueListener = valueListener;
    this.refresher = refresher;
    // Until this line refreshState returns early, so refreshes fired while super() builds the
    // panes notify nobody.
    refresher.presenter = this;

    // Our side is the left pane, their side the right one (centerPane) and the result the middle.
    this.merge = new ThreeWayMerge(leftPane, centerPane, rightPane);
    // onCompared runs after each comparison, on the executor of the progress monitor.
    this.engine = new MergeEngine(merge, new NoOpHighlighter(), diffOptions, new Runnable() {
      public void run() {
        onCompared();
      }
    }, progressMonitor.getExecutor());
    // Only the result pane stays editable, and replaceLines is only ever called on it.
    leftPane.setEditFlag(false);
    centerPane.setEditFlag(false);

    // The fonts and the compare settings are applied now and whenever they change.
    progressMonitor.register(this);
    valueListener.accept(this);
    // The panel owns the font made in setModel, so it disposes it here along with stopping the
    // comparison.
    getComponent().addDisposeListener(new DisposeListener() {
      public void widgetDisposed(final DisposeEvent e) {
        StatusPanelBase.this.progressMonitor.unregister(StatusPanelBase.this);
        engine.cancel();
        if (font != null) {
          font.dispose();
        }
      }
    });
  }

  protected abstract Control createTitleControl(@NotNull Composite parent);

  protected abstract Control createSubtitleControl(@NotNull Composite parent);

  protected abstract Control createHintControl(@NotNull Composite parent);

  /**
   * Our side is headed by the title.
   */
  @Override
  final Control createLeftControl(@NotNull final Composite parent) {
    return createTitleControl(parent);
  }

  /**
   * The merge result is headed by the subtitle, the name of the merged file.
   */
  @Override
  final Control createRightControl(@NotNull final Composite parent) {
    return createSubtitleControl(parent);
  }

  /**
   * Their side is headed by the hint.
   */
  @Override
  final Control createControl(@NotNull final Composite parent) {
    return createHintControl(parent);
  }

  /**
   * The control of the whole panel, to be placed by the dialog.
   */
  @NotNull
  public Composite getComponent() {
    return offsetPane.getOuter();
  }

  /**
   * The current arrangement of the panes, which the dialog stores when it closes.
   */
  @NotNull
  public MergeLayout getLayoutState() {
    return getLayout();
  }

  /**
   * Shows the three sides: the left lines are ours, the right lines theirs and the output lines
   * the base that the result starts from. The blocks are then computed in the background.
   *
   * @param name the name of the merged file; null keeps the one shown
   */
  public void setMergeResult(final @NotNull MergeResult result, final @Nullable String name) {
    pendingSelection = true;
    merge.setLines(result.isLeftSet() ? result.getLeftLines() : null,
                   result.isRightSet() ? result.getRightLines() : null,
                   result.isOutputSet() ? result.getOutputLines() : null);
    // Read after setLines, so the installed lines count as unchanged until the next edit.
    savedVersion = rightPane.getVersion();
    // The blocks come from this comparison; until it finishes, the actions see the blocks of the
    // previous one.
    engine.update(diffOptions);
  }

  /**
   * The pane of the merge result, whose text is saved.
   */
  @NotNull
  public SelectableView getOutputView() {
    return rightPane;
  }

  /**
   * The lines of the merge result as they are now.
   */
  @NotNull
  public LineSequence getFile() {
    return LineSequence.of(rightPane);
  }

  /**
   * Whether the result was edited since it was installed or the changes were cleared.
   */
  public boolean hasChanges() {
    return rightPane.getVersion() != savedVersion;
  }

  /**
   * Forgets the edits, for example once they are saved.
   */
  public void clearChanges() {
    savedVersion = rightPane.getVersion();
    // Lets the actions read hasChanges again.
    refresher.update();
  }

  /**
   * Receives the zero-based line and column of the caret whenever it moves in a pane.
   */
  public void setPositionSink(final @NotNull PositionSink sink) {
    positionSinks.add(sink);
  }

  /**
   * The files that an external conflict solver is started on, and the encoding of the merged file.
   */
  public void setToolPaths(final @NotNull ToolPaths paths, final @NotNull String encoding) {
    this.toolPaths = paths;
    this.encoding = encoding;
  }

  /**
   * Follows the view options of the conflict solver: whether whitespace is ignored when lines are
   * compared, and whether line numbers are shown.
   */
  public void setViewOptions(final ConflictSolverSettings.@NotNull ViewOptions options) {
    final ObservableBoolean ignoreWhitespace = options.getIgnoreWhitespace();
    final ObservableBoolean showLineNumbers = options.getShowLineNumbers();
    // Listeners are never removed here, so they can fire after disposal; the disposed check covers
    // that.
    final BooleanListener listener = new BooleanListener() {
      public void onValueChanged(final ObservableBoolean source) {
        if (getComponent().isDisposed()) {
          return;
        }
        setModified(showLineNumbers.getValue());
        // Only the whitespace flag comes from the options; case, scrolling and mode are kept.
        diffOptions = new DiffOptions(ignoreWhitespace.getValue(), diffOptions.getIgnoreCase(),
                                      diffOptions.getSynchronizeScrolling(), diffOptions.getMode());
        refreshDiff();
      }
    };
    ignoreWhitespace.addListener(listener);
    showLineNumbers.addListener(listener);
    // Applies the current values at once, before either flag changes.
    listener.onValueChanged(ignoreWhitespace);
  }

  // ConflictSolverModel

  @NotNull
  public ToolPaths getToolPaths() {
    // Until setToolPaths is called there are no paths, and this call rejects the null.
    return Guard.requireNonNull(toolPaths, "the conflict solver shows no files");
  }

  @NotNull
  public String getEncoding() {
    return encoding;
  }

  @NotNull
  public ProcessListener getProcessListener() {
    return progressMonitor.getExecutor();
  }

  /**
   * A block that only one side changed, or that both changed the same way, is no conflict.
   */
  public boolean isInConflict() {
    final MergeChunk chunk = findChunkAtCaret();
    return chunk != null && isConflict(chunk);
  }

  /**
   * Replaces the result lines of the block at the caret with the lines of the chosen side, or of
   * both sides in the chosen order.
   */
  public void resolveConflict(@NotNull final ResolveChoice choice) {
    // With no block at the caret the result stays as it is.
    final MergeChunk chunk = findChunkAtCaret();
    if (chunk == null) {
      return;
    }
    final List<String> lines = new ArrayList<String>();
    // The order of the calls below gives the order of the lines: OURS_THEN_THEIRS is left then
    // center, THEIRS_THEN_OURS center then left.
    if (choice == ResolveChoice.OURS || choice == ResolveChoice.OURS_THEN_THEIRS) {
      addLines(lines, leftPane, chunk.getLeftRange());
    }
    if (choice == ResolveChoice.THEIRS || choice == ResolveChoice.OURS_THEN_THEIRS || choice == ResolveChoice.THEIRS_THEN_OURS) {
      addLines(lines, centerPane, chunk.getRightRange());
    }
    if (choice == ResolveChoice.THEIRS_THEN_OURS) {
      addLines(lines, leftPane, chunk.getLeftRange());
    }
    final LineRange base = chunk.getBaseRange();
    // Range ends are inclusive. A base range 2..4 replaces lines [2, 5). An empty base range at 7
    // in a 5-line result inserts at 5, so start = end = 5.
    final int start = base.isEmpty() ? Math.min(base.start, rightPane.getLineCount()) : base.start;
    final int end = base.isEmpty() ? start : base.end + 1;
    rightPane.replaceLines(start, end, lines.toArray(new String[lines.size()]));
    // Keeps the caret inside the result when the lines were inserted after its last line.
    rightPane.setCaretLine(Math.min(start, rightPane.getLineCount() - 1));
    // The result becomes the current pane, so the next lookup uses base ranges.
    paneSwitcher.setValue(rightPane);
    refresher.update();
  }

  // MergeController

  @NotNull
  public MergeLayout getLayout() {
    // offsetPane must be a MergePaneFactory, or this cast throws.
    return ((MergePaneFactory) offsetPane).getLayoutMode();
  }

  public void setLayout(@NotNull final MergeLayout layout) {
    ((MergePaneFactory) offsetPane).setLayoutMode(layout);
  }

  public void addListener(@NotNull final MergeLayoutListener listener) {
    listeners.add(new LayoutListener() {
      public void notifyChanged() {
        listener.refresh();
      }
    });
  }

  /**
   * Whether the change at the caret can be taken from our side (true) or theirs (false).
   */
  public boolean canExecute(final boolean left) {
    final MergeChunk chunk = findChunkAtCaret();
    // A side can only be taken when it changed the block.
    return chunk != null && (left ? chunk.isLeftApplied() : chunk.isRightApplied());
  }

  public void execute(final boolean left) {
    if (canExecute(left)) {
      resolveConflict(left ? ResolveChoice.OURS : ResolveChoice.THEIRS);
    }
  }

  // EditorPresenter and the text view settings

  public void setModel(@NotNull final FontProvider model) {
    // Panes switch to the new font before the old one is disposed, so none draws with a disposed
    // font.
    final Font previous = font;
    font = model.createFont(getComponent().getDisplay());
    for (MergePane pane : getPanes()) {
      pane.setFont(font);
    }
    if (previous != null) {
      previous.dispose();
    }
    refreshLayouts();
  }

  /**
   * Sets the tab size of the panes.
   */
  public void setCaretPosition(final int tabSize) {
    for (MergePane pane : getPanes()) {
      pane.setTabWidth(tabSize);
    }
  }

  /**
   * Shows or hides the line numbers of the panes.
   */
  public void setModified(final boolean showLineNumbers) {
    for (MergePane pane : getPanes()) {
      pane.setMainVisible(showLineNumbers);
    }
  }

  /**
   * Shows or hides the whitespace characters of the panes.
   */
  public void setEditable(final boolean showWhitespaces) {
    for (MergePane pane : getPanes()) {
      pane.setMarked(showWhitespaces);
    }
  }

  public void refresh() {
    for (MergePane pane : getPanes()) {
      pane.refreshColors();
    }
    refreshLayouts();
  }

  /**
   * The pane that had the focus last.
   */
  public EditorView getEditor() {
    // The pane switcher can hold null, and then this is null too.
    return (EditorView) paneSwitcher.getValue();
  }

  public void addListener(@NotNull final EditorPresenterListener listener) {
    refresher.listeners.add(listener);
    // The listener is told at once, and again on every refresh.
    listener.onAttached(this);
  }

  // DiffActions

  public void setDiffResult(@NotNull final DiffOptions options) {
    // Only stores the options; refreshDiff runs the comparison.
    diffOptions = options;
  }

  public void refreshDiff() {
    engine.update(diffOptions);
  }

  public void refreshFromSettings() {
    // Reapplies the settings first, so the comparison uses the current ones.
    valueListener.accept(this);
    refreshDiff();
  }

  public boolean canTakeChange(final boolean left) {
    return canExecute(left);
  }

  public void takeChange(final boolean left) {
    execute(left);
  }

  /**
   * After each comparison: the rows of conflict marker lines in the result are brought up to date
   * and the actions read the new blocks.
   */
  private void onCompared() {
    // Before a result is shown, and while an edit has not yet given its new lines their rows, the
    // rows are not all there.
    if (merge.isOutputSet() && hasAllRows(rightPane)) {
      menu.applyChanges(merge.getOutputSource(), rightPane);
      menu.onCompleted();
    }
    // The actions are refreshed even when the rows are left alone.
    refresher.update();
  }

  /**
   * True only if every row is a ConflictRow and there is one row per line. With 10 lines and 9
   * rows it is false. An empty pane gives true.
   */
  private static boolean hasAllRows(final MergePane pane) {
    for (int i = 0; i < pane.getRowCount(); i++) {
      if (!(pane.getRow(i) instanceof ConflictRow)) {
        return false;
      }
    }
    return pane.getRowCount() == pane.getLineCount();
  }

  /**
   * The block of the last comparison that holds the caret line of the current pane.
   */
  @Nullable
  private MergeChunk findChunkAtCaret() {
    // The range is picked by pane: left range for leftPane, right range for centerPane, base range
    // otherwise.
    final MergePane pane = (MergePane) paneSwitcher.getValue();
    if (pane == null) {
      return null;
    }
    final int line = pane.getCaretLine();
    for (final Object block : engine.getBlocks()) {
      final MergeChunk chunk = (MergeChunk) block;
      final LineRange range = pane == leftPane ? chunk.getLeftRange() : pane == centerPane ? chunk.getRightRange() : chunk.getBaseRange();
      // An empty range stands between two lines; the caret on the line below it selects it.
      if (range.isEmpty() ? line == range.start : line >= range.start && line <= range.end) {
        return chunk;
      }
    }
    return null;
  }

  /**
   * Both sides changed the block, to different lines.
   */
  private boolean isConflict(final MergeChunk chunk) {
    if (!chunk.isLeftApplied() || !chunk.isRightApplied()) {
      return false;
    }
    return !Arrays.equals(getLines(leftPane, chunk.getLeftRange()), getLines(centerPane, chunk.getRightRange()));
  }

  private static void addLines(final List<String> lines, final MergePane pane, final LineRange range) {
    lines.addAll(Arrays.asList(getLines(pane, range)));
  }

  private static String[] getLines(final MergePane pane, final LineRange range) {
    if (range.isEmpty()) {
      return new String[0];
    }
    return pane.getLines(range.start, Math.min(range.end + 1, pane.getLineCount()));
  }

  @NotNull
  private List<MergePane> getPanes() {
    // Pane settings go to all three panes, in this order.
    return Arrays.asList(leftPane, rightPane, centerPane);
  }

  /**
   * Tells the actions of the panel that its state may have changed; the merge view calls it as its
   * status line and its toolbar.
   */
  private static final class ActionRefresher extends UiAction {
    final List<EditorPresenterListener> listeners = new ArrayList<EditorPresenterListener>();
    StatusPanelBase presenter;

    @Override
    protected void refreshState() {
      if (presenter == null) {
        return;
      }
      // Iterates a copy, so a listener may add listeners while being notified without breaking the
      // loop.
      for (EditorPresenterListener listener : new ArrayList<EditorPresenterListener>(listeners)) {
        listener.onAttached(presenter);
      }
    }
  }

  /**
   * Compares the sides again after the result was edited; the comparison starts on the UI thread.
   */
  private static final class ResultRefresh implements CancellableTask {
    private final MergeView view;

    ResultRefresh(final MergeView view) {
      this.view = view;
    }

    public String getName() {
      return "Compare the merge result";
    }

    public void execute(final Cancellable token) throws CancelledException {
      // refreshDiff touches the panes, so it runs on the SWT thread, and not after the panel is
      // disposed.
      Fonts.runInSwtThread(new Runnable() {
        public void run() {
          if (!((StatusPanelBase) view).getComponent().isDisposed()) {
            ((StatusPanelBase) view).refreshDiff();
          }
        }
      });
    }
  }
}
