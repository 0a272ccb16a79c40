package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ScrollBar;
import org.jetbrains.annotations.NotNull;

/**
 * Base editor view over an SWT StyledText that keeps one entry of line data per text line in
 * lines, so lines.size() must match the widget's line count.
 */
public abstract class AbstractTextView extends CollapsiblePane
  implements ScrollableView, SelectableView, EditorView
{
  static final LogSink LOG = LogManager.getLogSink("sc.styledText");
  static final LogSink logger = LOG;

  final WhitespaceHighlighter lineTracker;
  final List lines = new ArrayList();
  private final List changeListeners = new ArrayList();
  private final List stateListeners = new ArrayList();
  final List<PositionSink> paintListeners = new ArrayList<PositionSink>();
  private final List cursorListeners = new ArrayList();
  final List<TextListener> textListeners = new ArrayList<TextListener>(1);
  private final UndoStack undoStack;
  final List<LineHighlighter> lineHighlighters = new ArrayList<LineHighlighter>(5);
  final FontSettings fontSettings;
  private final ColorScheme colorScheme;
  StyledText styledText;
  LineColorProvider theme;
  int maxLines;
  private long version;
  int lastTopPixel = -1;
  private boolean markerVisible;
  boolean updating = true;
  int[] oldIndexes;
  String[] lineTexts;
  private String statusText = "";
  private boolean enabled = true;
  private boolean editFlag = true;
  private boolean editAllowed = true;
  private boolean visible = true;
  private boolean selectable = true;
  private boolean updateScheduled;
  private boolean selectionGuarded;

  public AbstractTextView(@NotNull Composite paramComposite, @NotNull LineColorProvider paramLineColorProvider, @NotNull FontSettings paramFontSettings, @NotNull ColorScheme paramColorScheme)
  {
    super(paramComposite, paramColorScheme);

    this.theme = paramLineColorProvider;
    this.fontSettings = paramFontSettings;
    this.colorScheme = paramColorScheme;
    buildLayout();
    // An empty StyledText still has one line, so lines starts with one null entry to match it.
    this.lines.add(null);

    this.lineTracker = new WhitespaceHighlighter(this);
    this.styledText.addControlListener(new TextViewResizeListener(this));

    // The limit is Integer.MAX_VALUE, so undo history is in effect unbounded until reset or
    // discard.
    this.undoStack = new UndoStack(this.styledText, Integer.MAX_VALUE);
    this.styledText.getHorizontalBar().addSelectionListener(new SelectionRedrawer(this));
    this.styledText.addDisposeListener(new DisposeNotifier(this, paramLineColorProvider));

    // The scheme's background color is applied as the text foreground, and the same happens again
    // in refreshColors.
    this.styledText.setForeground(paramColorScheme.getBackground());
    getMainControl().setBackground(paramLineColorProvider.getDefaultColor());
    EditorRedrawListener localEditorRedrawListener = new EditorRedrawListener(this);
    addCursorListener(localEditorRedrawListener);
    addChangeListener(localEditorRedrawListener);
    addStateListener(localEditorRedrawListener);
    addCursorListener(new EditorUpdateTrigger(this));
    registerTextListeners();
    registerScrollListeners();
    installContextMenu();
    registerCaretListeners();
  }

  @Override
  protected final Control createFooter(@NotNull Composite paramComposite)
  {
    // 768 is SWT.H_SCROLL | SWT.V_SCROLL.
    this.styledText = new LineAwareStyledText(this, paramComposite, SWT.H_SCROLL | SWT.V_SCROLL);
    WidgetFactory.setupKeyBindings(this.styledText);
    SmartKeyHandler.install(this.styledText, this.fontSettings);
    return this.styledText;
  }

  @NotNull
  public final String getLineText(int paramInt)
  {
    return this.styledText.getLine(paramInt);
  }

  public final Object getLineData(int paramInt)
  {
    if ((paramInt >= 0) && (paramInt < this.lines.size())) {
      return this.lines.get(paramInt);
    }
    return null;
  }

  public final int getLineCount()
  {
    return this.lines.size();
  }

  @Override
  public final boolean setFocus()
  {
    return this.styledText.setFocus();
  }

  public final synchronized long getVersion()
  {
    return this.version;
  }

  @Override
  public final void setFont(Font paramFont) {
    this.styledText.setFont(paramFont);
    updateMainVisibility();
  }

  @Override
  @NotNull
  public final Font getFont() {
    return this.styledText.getFont();
  }

  @Override
  public final void addFocusListener(@NotNull FocusListener paramFocusListener) {
    this.styledText.addFocusListener(paramFocusListener);
  }

  public final void addTextListener(@NotNull TextListener paramTextListener)
  {
    this.textListeners.add(paramTextListener);
  }

  public final void removeTextListener(TextListener paramTextListener) {
    this.textListeners.remove(paramTextListener);
  }

  /**
   * The token must be a Long taken from getVersionObject; any later setText bumps the version and
   * makes older tokens stale.
   */
  public final boolean isStale(@NotNull Object paramObject)
  {
    Guard.requireNonNull(paramObject);
    Guard.requireInstance(paramObject, Long.class);
    return !paramObject.equals(Long.valueOf(this.version));
  }

  @NotNull
  public final Object getVersionObject()
  {
    return Long.valueOf(this.version);
  }

  public final void commit()
  {
    if (!this.styledText.getEditable())
      throw new CheckFailedException();
    this.undoStack.commit();
  }

  public final void discard()
  {
    if (!this.styledText.getEditable())
      throw new CheckFailedException();
    this.undoStack.discard();
  }

  public final boolean canUndo()
  {
    return (this.undoStack.canUndo()) && (this.styledText.getEditable());
  }

  public final boolean canRedo()
  {
    return (this.undoStack.canRedo()) && (this.styledText.getEditable());
  }

  public final void undo()
  {
    this.styledText.invokeAction(ST.CUT);
  }

  public final void redo()
  {
    this.styledText.invokeAction(ST.COPY);
  }

  public final void selectAll()
  {
    this.styledText.invokeAction(ST.PASTE);
  }

  /**
   * Maps a character offset to a line index and returns -1 when the offset is out of range.
   */
  public final int getLineAtOffset(int paramInt)
  {
    try
    {
      return this.styledText.getLineAtOffset(paramInt);
    }
    catch (IllegalArgumentException localIllegalArgumentException)
    {
    }
    return -1;
  }

  /**
   * Maps a line index to its start offset and returns -1 when the line is out of range.
   */
  public final int getOffsetAtLine(int paramInt)
  {
    try
    {
      return this.styledText.getOffsetAtLine(paramInt);
    }
    catch (IllegalArgumentException localIllegalArgumentException)
    {
    }
    return -1;
  }

  /**
   * An out-of-range line is ignored silently, leaving caret and scroll unchanged.
   */
  public final void setCaretLine(int paramInt)
  {
    try {
      int i = this.styledText.getOffsetAtLine(paramInt);
      this.styledText.setSelection(i);
      revealRange(i, i);
    }
    catch (IllegalArgumentException localIllegalArgumentException) {
    }
  }

  @NotNull
  public final String getText() {
    return this.styledText.getSelectionText();
  }

  /**
   * This returns the total character count, not the caret position; getCaretColumn reads the real
   * caret.
   */
  public final int getCaretOffset() {
    return this.styledText.getCharCount();
  }

  @NotNull
  public final Point getSelection() {
    return this.styledText.getSelection();
  }

  /**
   * The arguments are start and end offsets; SWT takes a start and a length, so the end is turned
   * into a length. Bad ranges are ignored.
   */
  public final void setSelection(int paramInt1, int paramInt2)
  {
    try {
      this.styledText.setSelectionRange(paramInt1, paramInt2 - paramInt1);
      revealRange(paramInt1, paramInt2);
    }
    catch (IllegalArgumentException localIllegalArgumentException) {
    }
  }

  public final void insertText(@NotNull String paramString) {
    this.styledText.insert(paramString);
  }

  public final boolean isModified()
  {
    return this.editFlag;
  }

  @Override
  public final void setMainVisible(boolean paramBoolean)
  {
    super.setMainVisible(paramBoolean);
    this.visible = paramBoolean;
  }

  /**
   * The guard fails if the line-data list has gone out of step with the widget's lines.
   */
  final void refreshAll(boolean paramBoolean) {
    if (this.styledText.isDisposed()) {
      return;
    }
    int i = this.lines.size();
    Guard.requireEqual(i, this.styledText.getLineCount());
    for (int j = 0; j < i; j++) {
      refreshLineBackground(j);
    }
    this.styledText.redraw();
    updateScrollRange();
    notifyStateChanged(paramBoolean);
  }

  public void collectControls(Set paramSet)
  {
    paramSet.add(this.styledText);
  }

  @NotNull
  public final Collection getVisibleLines() {
    // Starts one line above the top index so a partly scrolled-off line is included. Null line
    // data is skipped.
    int i = Math.max(this.styledText.getTopIndex() - 1, 0);
    int j = this.styledText.getClientArea().height;
    // Lines are taken down to the one at the client-area height, which is one pixel past the
    // visible bottom.
    int k = this.styledText.getLineIndex(j);
    ArrayList localArrayList = new ArrayList(k - i + 1);
    for (int m = i; m <= k; m++) {
      Object localObject = this.lines.get(m);
      if (localObject != null)
        localArrayList.add(localObject);
    }
    return localArrayList;
  }

  public final void setEditFlag(boolean paramBoolean) {
    if (this.editFlag == paramBoolean)
      return;
    this.editFlag = paramBoolean;
    // The widget is editable only when enabled, the edit flag and editAllowed all hold. The
    // background follows enabled and the flag only.
    this.styledText.setEditable((this.enabled) && (paramBoolean) && (this.editAllowed));
    this.styledText.setBackground(this.theme.getSideColor((this.enabled) && (paramBoolean)));
    refreshAllLineBackgrounds();
  }

  public final boolean isTextEnabled()
  {
    return this.enabled;
  }

  public final void setTextEnabled(boolean paramBoolean) {
    if (this.enabled == paramBoolean)
      return;
    this.enabled = paramBoolean;
    this.styledText.setEnabled(paramBoolean);
    this.styledText.setEditable((paramBoolean) && (this.editFlag) && (this.editAllowed));
    this.styledText.setBackground(this.theme.getSideColor((paramBoolean) && (this.editFlag)));
    // The main pane shows only if it is both enabled and requested visible; the visible field
    // keeps the request so re-enabling restores it.
    super.setMainVisible((paramBoolean) && (this.visible));
    refreshAllLineBackgrounds();
  }

  public final boolean isEditAllowed()
  {
    return this.editAllowed;
  }

  @NotNull
  final StyledText getStyledText() {
    return this.styledText;
  }

  public final void setTabWidth(int paramInt) {
    this.styledText.setTabs(paramInt);
  }

  public final int getTabWidth() {
    return this.styledText.getTabs();
  }

  /**
   * paramList holds the line texts and paramList1 the per-line data; both need the same size. The
   * old and new line texts are captured so listeners get a full before and after TextChange.
   */
  public final void setText(@NotNull List paramList, @NotNull List paramList1)
  {
    Guard.require(paramList.size() == paramList1.size());
    int i = getLineCount();
    int[] arrayOfInt = new int[i];
    String[] arrayOfString = new String[i];
    for (int j = 0; j < i; j++) {
      arrayOfString[j] = this.styledText.getLine(j);
      arrayOfInt[j] = j;
    }
    // setText moves the caret before it scrolls back to the top; the caret listeners, which read
    // the visible lines, find the top line of the old text unless it is scrolled back first.
    this.styledText.setTopPixel(0);
    this.lines.clear();
    this.lines.addAll(paramList1);
    StringBuilder localStringBuilder = new StringBuilder();
    for (int k = 0; k < paramList.size(); k++) {
      // Lines are joined with "\n" and no trailing break, so n strings give n widget lines. The
      // check below depends on that, and it fails if a string holds its own line break.
      localStringBuilder.append((String)paramList.get(k));
      if (k < paramList.size() - 1)
        localStringBuilder.append("\n");
    }
    // updating is cleared during setText so the modify listeners can tell a bulk replace from a
    // user edit.
    this.updating = false;
    this.styledText.setText(localStringBuilder.toString());
    this.updating = true;
    // A bulk replace clears undo history, so undo cannot go back past new content.
    this.undoStack.reset();
    incrementVersion();
    int m = getLineCount();
    int[] arrayOfInt1 = new int[m];
    String[] arrayOfString1 = new String[m];
    for (int n = 0; n < m; n++) {
      arrayOfString1[n] = this.styledText.getLine(n);
      arrayOfInt1[n] = n;
    }
    updateScrollInfo();
    // The line-number ruler is measured again, so it fits the largest number of the new text.
    getMainControl().reset();
    fireChange(new TextChange(arrayOfInt, arrayOfString, arrayOfInt1, arrayOfString1, true));
    Guard.require(getLineCount() == paramList.size());
    for (TextListener localTextListener : this.textListeners)
      localTextListener.textChanged();
  }

  public final void setCaretToMiddle(int paramInt1, int paramInt2)
  {
    // The midpoint line is clamped to the last line; for example lines 10 and 15 give line 12.
    int i = (paramInt1 + paramInt2) / 2;
    int j = this.styledText.getOffsetAtLine(Math.min(this.styledText.getLineCount() - 1, i));
    this.styledText.setCaretOffset(j);
  }

  public final void scrollByLines(int paramInt)
  {
    int i = this.styledText.getTopIndex();
    int j = i + paramInt;
    this.styledText.setTopIndex(j);
    this.lastTopPixel = getTopPixel();
    notifyCursorMoved();
  }

  public final void updateMainVisibility()
  {
    RulerBase localRulerBase = getMainControl();
    localRulerBase.reset();
    setVerticalBarVisible(localRulerBase.isVisible());
    localRulerBase.redraw();
    localRulerBase.setBackground(this.theme.getDefaultColor());
    localRulerBase.update();
  }

  public final boolean isMarked()
  {
    return this.markerVisible;
  }

  public final void setMarked(boolean paramBoolean)
  {
    if (this.markerVisible == paramBoolean)
      return;
    this.markerVisible = paramBoolean;
    this.styledText.redraw();
  }

  public final void refreshColors()
  {
    this.styledText.setForeground(this.colorScheme.getBackground());
    updateMainVisibility();
    this.styledText.redraw();
    refreshAllLineBackgrounds();
  }

  public final void setVerticalBarVisible(boolean paramBoolean)
  {
    this.styledText.getVerticalBar().setVisible(paramBoolean);
  }

  public final int getTopLineIndex()
  {
    int i = this.styledText.getTopIndex();
    // If the top line is partly scrolled (its pixel is positive), the line above is counted as the
    // top. The result is never below 0.
    if (this.styledText.getLinePixel(i) > 0)
      i--;
    return Math.max(0, i);
  }

  public final int getBottomLineIndex()
  {
    int i = this.styledText.getClientArea().height - 1;
    return this.styledText.getLineIndex(i);
  }

  public final int getTopPixel()
  {
    return this.styledText.getTopPixel();
  }

  public final int getLinePixel(int paramInt) {
    return this.styledText.getLinePixel(paramInt);
  }

  public final int getLineHeight()
  {
    return this.styledText.getLineHeight();
  }

  /**
   * An index past the end gives the y just below the last line, one line height under its top.
   */
  public final int getLineY(int paramInt)
  {
    if (paramInt >= this.styledText.getLineCount()) {
      int i = this.styledText.getOffsetAtLine(this.styledText.getLineCount() - 1);
      Point localPoint = this.styledText.getLocationAtOffset(i);
      return localPoint.y + this.styledText.getLineHeight();
    }
    return this.styledText.getLocationAtOffset(this.styledText.getOffsetAtLine(paramInt)).y;
  }

  public final void setTopPixel(int paramInt)
  {
    this.styledText.setTopPixel(paramInt);
    this.lastTopPixel = getTopPixel();
    getMainControl().redraw();
    updateScrollInfo();
    update();
  }

  public final int getLineIndexAt(int paramInt)
  {
    return this.styledText.getLineIndex(paramInt);
  }

  public final int getLineStartOffset(int paramInt) {
    return this.styledText.getOffsetAtLine(paramInt);
  }

  public final Integer getOffsetAtPoint(@NotNull Point paramPoint) {
    try {
      return this.styledText.getOffsetAtLocation(paramPoint);
    }
    catch (IllegalArgumentException localIllegalArgumentException) {
    }
    return null;
  }

  public final int getMaxScrollPixel() {
    // The full content height less the viewport, never negative; for example 100 lines at 15 px in
    // a 600 px area gives 900.
    return Math.max(0, this.styledText.getLineCount() * this.styledText.getLineHeight() - this.styledText.getClientArea().height);
  }

  public final void addChangeListener(@NotNull TextChangeListener paramChangeListener)
  {
    this.changeListeners.add(paramChangeListener);
  }

  public final void addStateListener(@NotNull StateListener paramStateListener)
  {
    this.stateListeners.add(paramStateListener);
  }

  public void removeStateListener(StateListener paramStateListener) {
    this.stateListeners.remove(paramStateListener);
  }

  public final void addCursorListener(EditorListener paramEditorListener)
  {
    this.cursorListeners.add(paramEditorListener);
  }

  public final void addPaintListener(PositionSink paramPositionSink)
  {
    this.paintListeners.add(paramPositionSink);
  }

  @NotNull
  public final LineColorProvider getTheme()
  {
    return this.theme;
  }

  public final void setTheme(@NotNull LineColorProvider paramLineColorProvider)
  {
    this.theme = paramLineColorProvider;
    refreshColors();
  }

  @NotNull
  public final Rectangle getTextClientArea() {
    return this.styledText.getClientArea();
  }

  public final void insertLines(Iterable paramIterable, ItemStyler paramItemStyler)
  {
    // New lines are appended at the current line-data count.
    getBottomPane().insertLines(this.lines.size(), paramIterable, paramItemStyler);
  }

  public final void setStatusText(@NotNull String paramString)
  {
    this.statusText = paramString;
  }

  /**
   * Replaces lines [paramInt1, paramInt2). This does nothing if the widget is read-only. Empty
   * text just receives the joined lines. An empty array deletes the range, and an empty range
   * inserts.
   */
  public final void replaceLines(int paramInt1, int paramInt2, @NotNull String[] paramArrayOfString)
  {
    if (!this.styledText.getEditable()) return;
    if (this.styledText.getCharCount() == 0) {
      if (paramArrayOfString.length != 0)
        this.styledText.replaceTextRange(0, 0, joinLines(paramArrayOfString));
      return;
    }
    if (paramArrayOfString.length == 0)
      deleteLines(this.styledText, paramInt1, paramInt2);
    else if (paramInt1 == paramInt2) {
      insertLinesAt(this.styledText, paramInt1, paramArrayOfString);
    }
    else {
      int i = this.styledText.getOffsetAtLine(paramInt1);
      // The end offset stops at the end of line paramInt2-1 and excludes its break, so the break
      // after the range survives.
      int j = this.styledText.getOffsetAtLine(paramInt2 - 1) + this.styledText.getLine(paramInt2 - 1).length();
      this.styledText.replaceTextRange(i, j - i, joinLines(paramArrayOfString));
    }
  }

  @NotNull
  public final String[] getLines(int paramInt1, int paramInt2)
  {
    Guard.require((paramInt1 >= 0) && (paramInt2 <= this.styledText.getLineCount()) && (paramInt1 <= paramInt2));
    String[] arrayOfString = new String[paramInt2 - paramInt1];
    for (int i = paramInt1; i < paramInt2; i++)
      arrayOfString[(i - paramInt1)] = this.styledText.getLine(i);
    return arrayOfString;
  }

  public final void addLineHighlighter(@NotNull LineHighlighter paramLineHighlighter)
  {
    this.lineHighlighters.add(paramLineHighlighter);
  }

  @NotNull
  public final String getTextRange(int paramInt1, int paramInt2) {
    return this.styledText.getTextRange(paramInt1, paramInt2);
  }

  public final void replaceText(int paramInt1, int paramInt2, @NotNull String paramString) {
    this.styledText.replaceTextRange(paramInt1, paramInt2, paramString);
  }

  public final int getCaretLine() {
    return this.styledText.getLineAtOffset(this.styledText.getCaretOffset());
  }

  protected final void setCaretOffset(int paramInt) {
    this.styledText.setCaretOffset(paramInt);
  }

  public final void revealLine(@NotNull Object paramObject, boolean paramBoolean)
  {
    // Line data is matched with equals; unknown objects are ignored.
    int i = this.lines.indexOf(paramObject);
    if (i < 0)
      return;
    int j = this.styledText.getOffsetAtLine(i);
    revealRange(j, j);
    if (paramBoolean)
      setCaretOffset(j);
  }

  public final void revealLineAt(int paramInt, Integer paramInteger) {
    if (paramInteger != null)
      setCaretOffset(this.styledText.getOffsetAtLine(paramInteger.intValue()));
    int i = this.styledText.getOffsetAtLine(paramInt);
    revealRange(i, i);
  }

  // Scrolls so that the given offset range, plus a margin, is visible.
  protected final void revealRange(int paramInt1, int paramInt2)
  {
    Guard.require(paramInt1 <= paramInt2);
    Point localPoint1 = this.styledText.getLocationAtOffset(paramInt1);
    Point localPoint2 = this.styledText.getLocationAtOffset(paramInt2);
    localPoint2.y += this.styledText.getLineHeight(paramInt2);
    GC localGC = new GC(this.styledText.getDisplay());
    localGC.setFont(this.styledText.getFont());
    localPoint2.x += localGC.getFontMetrics().getAverageCharWidth();
    localGC.dispose();
    localPoint1.x -= 50;
    localPoint2.x += 50;
    localPoint1.y -= 50;
    localPoint2.y += 50;
    boolean bool = false;
    Rectangle localRectangle = this.styledText.getClientArea();
    int i = localPoint2.x - localPoint1.x;
    int j = localPoint2.y - localPoint1.y;
    // Redraw is turned off while the view scrolls both ways so the scroll shows in one repaint; it
    // is turned back on at the end.
    this.styledText.setRedraw(false);
    int k;
    // A range taller than the viewport is aligned to its top, and a shorter one is centered.
    // Coordinates are relative to the view, so 0 means no scroll is needed.
    if (j >= localRectangle.height)
      k = localPoint1.y;
    else {
      k = (localPoint1.y + localPoint2.y) / 2 - localRectangle.height / 2;
    }
    if (k != 0) {
      int m = this.styledText.getTopPixel();
      setTopPixel(m + k);
      if (this.styledText.getTopPixel() != m) {
        bool = true;
      }
    }
    int n;
    // A range wider than the viewport is aligned to its left edge; otherwise the view scrolls just
    // enough to show its right edge, which can give a negative shift.
    if (i >= localRectangle.width)
      n = localPoint1.x;
    else {
      n = localPoint2.x - localRectangle.width;
    }
    if (n != 0) {
      int i1 = this.styledText.getHorizontalPixel();
      this.styledText.setHorizontalPixel(i1 + n);
      if (this.styledText.getHorizontalPixel() != i1)
        bool = true;
    }
    // Listeners are told only when a scroll position really changed, since the widget may clamp
    // the request.
    if (bool)
      notifyCursorMoved();
    this.styledText.setRedraw(true);
  }

  final void updateScrollInfo() {
    // If all the content fits, the scroll range is reported as empty.
    if (this.styledText.getLineCount() * this.styledText.getLineHeight() <= this.styledText.getClientArea().height)
      getBottomPane().setRange(0, 0);
    else
      getBottomPane().setRange(getTopLineIndex(), getBottomLineIndex());
  }

  private void registerTextListeners() {
    this.styledText.addVerifyListener(new VerifyLineTracker(this));
    this.styledText.addExtendedModifyListener(new ModifyLineTracker(this));
  }

  private void registerScrollListeners() {
    TopPixelListener localTopPixelListener = new TopPixelListener(this);
    TopPixelScheduler localTopPixelScheduler = new TopPixelScheduler(this);
    // Key events go to the scheduler, the rest to the direct listener.
    this.styledText.addListener(SWT.MouseDown, localTopPixelListener);
    this.styledText.addListener(SWT.MouseMove, localTopPixelListener);
    this.styledText.addListener(SWT.MouseUp, localTopPixelListener);
    this.styledText.addListener(SWT.KeyDown, localTopPixelScheduler);
    this.styledText.addListener(SWT.KeyUp, localTopPixelScheduler);
    this.styledText.addListener(SWT.Resize, localTopPixelListener);
    ScrollBar horizontalBar = this.styledText.getHorizontalBar();
    if (horizontalBar != null)
      horizontalBar.addListener(SWT.Selection, localTopPixelListener);
    ScrollBar verticalBar = this.styledText.getVerticalBar();
    if (verticalBar != null)
      verticalBar.addListener(SWT.Selection, localTopPixelListener);
  }

  private void installContextMenu() {
    EditorMenuContributor localEditorMenuContributor = new EditorMenuContributor(this);
    this.styledText.setMenu(new ContextMenu(this.styledText.getShell(), localEditorMenuContributor).getMenu());
  }

  private void registerCaretListeners() {
    this.styledText.addCaretListener(new CaretChangeNotifier(this));
    this.styledText.addFocusListener(new FocusChangeNotifier(this));
  }

  final int getCaretColumn() {
    int i = this.styledText.getCaretOffset();
    int j = this.styledText.getLineAtOffset(i);
    return i - this.styledText.getOffsetAtLine(j);
  }

  final synchronized void incrementVersion() {
    this.version += 1L;
  }

  final void refreshLineBackground(int paramInt) {
    if (this.styledText.isDisposed()) {
      return;
    }
    Color localColor = this.theme.getBackgroundColor(paramInt, this, (this.enabled) && (this.editFlag));
    this.styledText.setLineBackground(paramInt, 1, localColor);
  }

  private void refreshAllLineBackgrounds() {
    for (int i = 0; i < this.styledText.getLineCount(); i++)
      refreshLineBackground(i);
  }

  private void fireChange(TextChange paramTextChange) {
    for (TextChangeListener localChangeListener : (List<TextChangeListener>)this.changeListeners)
      localChangeListener.onChange(paramTextChange);
  }

  private void notifyStateChanged(boolean paramBoolean)
  {
    // A copy is iterated so listeners can remove themselves during the callback.
    for (StateListener localStateListener : (List<StateListener>)new ArrayList(this.stateListeners))
      localStateListener.onToggle(this, paramBoolean);
  }

  final void notifyCursorMoved() {
    for (EditorListener localEditorListener : (List<EditorListener>)this.cursorListeners)
      localEditorListener.onEditorChanged(this);
  }

  final void updateScrollRange() {
    setBottomHeightHint(Math.min(this.styledText.getLineCount() * this.styledText.getLineHeight(), this.styledText.getClientArea().height));
  }

  final void refreshScrollPosition() {
    setClientHeight(this.styledText.getClientArea().height);
  }

  /**
   * The ruler beside the text is kept as high as the text's client area, so its lines stay level
   * with the text lines.
   */
  final void setClientHeight(int paramInt) {
    setMainHeightHint(paramInt);
  }

  /**
   * Tells the change listeners of an edit of the text.
   */
  final void dispatch(@NotNull TextChange paramTextChange) {
    fireChange(paramTextChange);
  }

  public final void addResizeListener(@NotNull org.eclipse.swt.events.ControlListener paramControlListener) {
    this.styledText.addControlListener(paramControlListener);
  }

  /**
   * The same as setTheme: the provider colors the text and its lines from now on.
   */
  public final void setColorProvider(@NotNull LineColorProvider paramLineColorProvider) {
    setTheme(paramLineColorProvider);
  }

  /**
   * The canvas beside the text, which paints along with it.
   */
  @NotNull
  public final RulerBase getCanvas() {
    return getMainControl();
  }

  @NotNull
  public final StyledText getViewer() {
    return this.styledText;
  }

  /**
   * Runs the scroll and ruler update once on the UI thread, however often it is asked for before
   * then.
   */
  public final void scheduleUpdate() {
    if (this.updateScheduled || this.styledText.isDisposed())
      return;
    this.updateScheduled = true;
    this.styledText.getDisplay().asyncExec(new Runnable() {
      public void run() {
        AbstractTextView.this.updateScheduled = false;
        if (AbstractTextView.this.styledText.isDisposed())
          return;
        updateScrollRange();
        updateScrollInfo();
        getMainControl().redraw();
      }
    });
  }

  /**
   * Shows the rows of the entries in the strip below the text, colored by the given provider.
   */
  public final void setLineColorProvider(List paramList, CommitColorProvider paramCommitColorProvider) {
    insertLines(paramList, paramCommitColorProvider);
  }

  /**
   * A view that is not selectable keeps its caret but drops any text selection at once.
   */
  public final void setSelectable(boolean paramBoolean) {
    if (this.selectable == paramBoolean)
      return;
    this.selectable = paramBoolean;
    if (paramBoolean)
      return;
    this.styledText.setSelection(this.styledText.getCaretOffset());
    if (!this.selectionGuarded) {
      // Installed once; it checks the flag, so turning selection back on needs no removal.
      this.selectionGuarded = true;
      this.styledText.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
        public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
          if (!AbstractTextView.this.selectable && AbstractTextView.this.styledText.getSelectionCount() > 0)
            AbstractTextView.this.styledText.setSelection(AbstractTextView.this.styledText.getCaretOffset());
        }
      });
    }
  }

  /**
   * Deletes lines [paramInt1, paramInt2), clamped to the document, together with one line break so
   * no empty line is left behind.
   */
  private static void deleteLines(@NotNull StyledText paramStyledText, int paramInt1, int paramInt2)
  {
    Guard.require(paramInt1 <= paramInt2);
    if (paramInt1 == paramInt2)
      return;
    if (paramStyledText.getCharCount() == 0)
      return;
    int i = Math.max(0, paramInt1);
    int j = Math.min(paramInt2, paramStyledText.getLineCount());
    int k = paramStyledText.getOffsetAtLine(i);
    int m = paramStyledText.getOffsetAtLine(j - 1) + paramStyledText.getLine(j - 1).length();
    // A separator is taken from before the range if there is one (n); otherwise from after it if
    // lines follow (i1). If the range covers the whole text, no break is removed.
    int n = i > 0 ? 1 : 0;
    int i1 = j < paramStyledText.getLineCount() ? 1 : 0;
    // Also remove the line break before the range, or else the one after it.
    if (n != 0) {
      k--;
      // A preceding CRLF is removed as a pair.
      if ((paramStyledText.getTextRange(k, 1).charAt(0) == '\n') && (k > 0) && (paramStyledText.getTextRange(k - 1, 1).charAt(0) == '\r'))
      {
        k--;
      }
    }
    else if (i1 != 0) {
      m++;
      // A following CR LF pair is removed together.
      if ((paramStyledText.getTextRange(m - 1, 1).charAt(0) == '\r') && (m < paramStyledText.getCharCount()) && (paramStyledText.getTextRange(m, 1).charAt(0) == '\n'))
      {
        m++;
      }
    }

    paramStyledText.replaceTextRange(k, m - k, "");
  }

  private static void insertLinesAt(@NotNull StyledText paramStyledText, int paramInt, String[] paramArrayOfString) {
    if ((paramArrayOfString == null) || (paramArrayOfString.length == 0))
      return;
    // A position at or before the start inserts at the front with a trailing break. A position at
    // or past the end appends with a leading break. Anything else inserts before that line.
    if (paramInt <= 0)
      paramStyledText.replaceTextRange(0, 0, joinLines(paramArrayOfString) + "\n");
    else if (paramInt >= paramStyledText.getLineCount())
      paramStyledText.replaceTextRange(paramStyledText.getCharCount(), 0, "\n" + joinLines(paramArrayOfString));
    else
      paramStyledText.replaceTextRange(paramStyledText.getOffsetAtLine(paramInt), 0, joinLines(paramArrayOfString) + "\n");
  }

  /**
   * Joins with "\n" and no trailing break; an empty array gives "".
   */
  private static String joinLines(@NotNull String[] paramArrayOfString)
  {
    StringBuilder localStringBuilder = new StringBuilder();
    int i = 1;
    String[] arrayOfString = paramArrayOfString;
    int j = arrayOfString.length; for (int k = 0; k < j; k++) { String str = arrayOfString[k];
      if (i != 0) i = 0; else
        localStringBuilder.append("\n");
      localStringBuilder.append(str);
    }
    return localStringBuilder.toString();
  }
}
