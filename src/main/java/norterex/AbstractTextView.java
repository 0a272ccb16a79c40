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

  public AbstractTextView(@NotNull Composite parent, @NotNull LineColorProvider colorProvider, @NotNull FontSettings fontSettings, @NotNull ColorScheme colorScheme)
  {
    super(parent, colorScheme);

    this.theme = colorProvider;
    this.fontSettings = fontSettings;
    this.colorScheme = colorScheme;
    buildLayout();
    // An empty StyledText still has one line, so lines starts with one null entry to match it.
    this.lines.add(null);

    this.lineTracker = new WhitespaceHighlighter(this);
    this.styledText.addControlListener(new TextViewResizeListener(this));

    // The limit is Integer.MAX_VALUE, so undo history is in effect unbounded until reset or
    // discard.
    this.undoStack = new UndoStack(this.styledText, Integer.MAX_VALUE);
    this.styledText.getHorizontalBar().addSelectionListener(new SelectionRedrawer(this));
    this.styledText.addDisposeListener(new DisposeNotifier(this, colorProvider));

    // The scheme's background color is applied as the text foreground, and the same happens again
    // in refreshColors.
    this.styledText.setForeground(colorScheme.getBackground());
    getMainControl().setBackground(colorProvider.getDefaultColor());
    EditorRedrawListener redrawListener = new EditorRedrawListener(this);
    addCursorListener(redrawListener);
    addChangeListener(redrawListener);
    addStateListener(redrawListener);
    addCursorListener(new EditorUpdateTrigger(this));
    registerTextListeners();
    registerScrollListeners();
    installContextMenu();
    registerCaretListeners();
  }

  @Override
  protected final Control createFooter(@NotNull Composite parent)
  {
    // 768 is SWT.H_SCROLL | SWT.V_SCROLL.
    this.styledText = new LineAwareStyledText(this, parent, SWT.H_SCROLL | SWT.V_SCROLL);
    WidgetFactory.setupKeyBindings(this.styledText);
    SmartKeyHandler.install(this.styledText, this.fontSettings);
    return this.styledText;
  }

  @NotNull
  public final String getLineText(int line)
  {
    return this.styledText.getLine(line);
  }

  public final Object getLineData(int line)
  {
    if ((line >= 0) && (line < this.lines.size())) {
      return this.lines.get(line);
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
  public final void setFont(Font font) {
    this.styledText.setFont(font);
    updateMainVisibility();
  }

  @Override
  @NotNull
  public final Font getFont() {
    return this.styledText.getFont();
  }

  @Override
  public final void addFocusListener(@NotNull FocusListener listener) {
    this.styledText.addFocusListener(listener);
  }

  public final void addTextListener(@NotNull TextListener listener)
  {
    this.textListeners.add(listener);
  }

  public final void removeTextListener(TextListener listener) {
    this.textListeners.remove(listener);
  }

  /**
   * The token must be a Long taken from getVersionObject; any later setText bumps the version and
   * makes older tokens stale.
   */
  public final boolean isStale(@NotNull Object token)
  {
    Guard.requireNonNull(token);
    Guard.requireInstance(token, Long.class);
    return !token.equals(Long.valueOf(this.version));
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
  public final int getLineAtOffset(int offset)
  {
    try
    {
      return this.styledText.getLineAtOffset(offset);
    }
    catch (IllegalArgumentException e)
    {
    }
    return -1;
  }

  /**
   * Maps a line index to its start offset and returns -1 when the line is out of range.
   */
  public final int getOffsetAtLine(int line)
  {
    try
    {
      return this.styledText.getOffsetAtLine(line);
    }
    catch (IllegalArgumentException e)
    {
    }
    return -1;
  }

  /**
   * An out-of-range line is ignored silently, leaving caret and scroll unchanged.
   */
  public final void setCaretLine(int line)
  {
    try {
      int i = this.styledText.getOffsetAtLine(line);
      this.styledText.setSelection(i);
      revealRange(i, i);
    }
    catch (IllegalArgumentException e) {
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
  public final void setSelection(int start, int end)
  {
    try {
      this.styledText.setSelectionRange(start, end - start);
      revealRange(start, end);
    }
    catch (IllegalArgumentException e) {
    }
  }

  public final void insertText(@NotNull String text) {
    this.styledText.insert(text);
  }

  public final boolean isModified()
  {
    return this.editFlag;
  }

  @Override
  public final void setMainVisible(boolean visible)
  {
    super.setMainVisible(visible);
    this.visible = visible;
  }

  /**
   * The guard fails if the line-data list has gone out of step with the widget's lines.
   */
  final void refreshAll(boolean clear) {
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
    notifyStateChanged(clear);
  }

  public void collectControls(Set controls)
  {
    controls.add(this.styledText);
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
    ArrayList result = new ArrayList(k - i + 1);
    for (int m = i; m <= k; m++) {
      Object data = this.lines.get(m);
      if (data != null)
        result.add(data);
    }
    return result;
  }

  public final void setEditFlag(boolean editFlag) {
    if (this.editFlag == editFlag)
      return;
    this.editFlag = editFlag;
    // The widget is editable only when enabled, the edit flag and editAllowed all hold. The
    // background follows enabled and the flag only.
    this.styledText.setEditable((this.enabled) && (editFlag) && (this.editAllowed));
    this.styledText.setBackground(this.theme.getSideColor((this.enabled) && (editFlag)));
    refreshAllLineBackgrounds();
  }

  public final boolean isTextEnabled()
  {
    return this.enabled;
  }

  public final void setTextEnabled(boolean enabled) {
    if (this.enabled == enabled)
      return;
    this.enabled = enabled;
    this.styledText.setEnabled(enabled);
    this.styledText.setEditable((enabled) && (this.editFlag) && (this.editAllowed));
    this.styledText.setBackground(this.theme.getSideColor((enabled) && (this.editFlag)));
    // The main pane shows only if it is both enabled and requested visible; the visible field
    // keeps the request so re-enabling restores it.
    super.setMainVisible((enabled) && (this.visible));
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

  public final void setTabWidth(int width) {
    this.styledText.setTabs(width);
  }

  public final int getTabWidth() {
    return this.styledText.getTabs();
  }

  /**
   * texts holds the line texts and lineData the per-line data; both need the same size. The
   * old and new line texts are captured so listeners get a full before and after TextChange.
   */
  public final void setText(@NotNull List texts, @NotNull List lineData)
  {
    Guard.require(texts.size() == lineData.size());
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
    this.lines.addAll(lineData);
    StringBuilder builder = new StringBuilder();
    for (int k = 0; k < texts.size(); k++) {
      // Lines are joined with "\n" and no trailing break, so n strings give n widget lines. The
      // check below depends on that, and it fails if a string holds its own line break.
      builder.append((String)texts.get(k));
      if (k < texts.size() - 1)
        builder.append("\n");
    }
    // updating is cleared during setText so the modify listeners can tell a bulk replace from a
    // user edit.
    this.updating = false;
    this.styledText.setText(builder.toString());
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
    Guard.require(getLineCount() == texts.size());
    for (TextListener listener : this.textListeners)
      listener.textChanged();
  }

  public final void setCaretToMiddle(int startLine, int endLine)
  {
    // The midpoint line is clamped to the last line; for example lines 10 and 15 give line 12.
    int i = (startLine + endLine) / 2;
    int j = this.styledText.getOffsetAtLine(Math.min(this.styledText.getLineCount() - 1, i));
    this.styledText.setCaretOffset(j);
  }

  public final void scrollByLines(int count)
  {
    int i = this.styledText.getTopIndex();
    int j = i + count;
    this.styledText.setTopIndex(j);
    this.lastTopPixel = getTopPixel();
    notifyCursorMoved();
  }

  public final void updateMainVisibility()
  {
    RulerBase ruler = getMainControl();
    ruler.reset();
    setVerticalBarVisible(ruler.isVisible());
    ruler.redraw();
    ruler.setBackground(this.theme.getDefaultColor());
    ruler.update();
  }

  public final boolean isMarked()
  {
    return this.markerVisible;
  }

  public final void setMarked(boolean marked)
  {
    if (this.markerVisible == marked)
      return;
    this.markerVisible = marked;
    this.styledText.redraw();
  }

  public final void refreshColors()
  {
    this.styledText.setForeground(this.colorScheme.getBackground());
    updateMainVisibility();
    this.styledText.redraw();
    refreshAllLineBackgrounds();
  }

  public final void setVerticalBarVisible(boolean visible)
  {
    this.styledText.getVerticalBar().setVisible(visible);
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

  public final int getLinePixel(int line) {
    return this.styledText.getLinePixel(line);
  }

  public final int getLineHeight()
  {
    return this.styledText.getLineHeight();
  }

  /**
   * An index past the end gives the y just below the last line, one line height under its top.
   */
  public final int getLineY(int line)
  {
    if (line >= this.styledText.getLineCount()) {
      int i = this.styledText.getOffsetAtLine(this.styledText.getLineCount() - 1);
      Point location = this.styledText.getLocationAtOffset(i);
      return location.y + this.styledText.getLineHeight();
    }
    return this.styledText.getLocationAtOffset(this.styledText.getOffsetAtLine(line)).y;
  }

  public final void setTopPixel(int topPixel)
  {
    this.styledText.setTopPixel(topPixel);
    this.lastTopPixel = getTopPixel();
    getMainControl().redraw();
    updateScrollInfo();
    update();
  }

  public final int getLineIndexAt(int y)
  {
    return this.styledText.getLineIndex(y);
  }

  public final int getLineStartOffset(int line) {
    return this.styledText.getOffsetAtLine(line);
  }

  public final Integer getOffsetAtPoint(@NotNull Point point) {
    try {
      return this.styledText.getOffsetAtLocation(point);
    }
    catch (IllegalArgumentException e) {
    }
    return null;
  }

  public final int getMaxScrollPixel() {
    // The full content height less the viewport, never negative; for example 100 lines at 15 px in
    // a 600 px area gives 900.
    return Math.max(0, this.styledText.getLineCount() * this.styledText.getLineHeight() - this.styledText.getClientArea().height);
  }

  public final void addChangeListener(@NotNull TextChangeListener listener)
  {
    this.changeListeners.add(listener);
  }

  public final void addStateListener(@NotNull StateListener listener)
  {
    this.stateListeners.add(listener);
  }

  public void removeStateListener(StateListener listener) {
    this.stateListeners.remove(listener);
  }

  public final void addCursorListener(EditorListener listener)
  {
    this.cursorListeners.add(listener);
  }

  public final void addPaintListener(PositionSink listener)
  {
    this.paintListeners.add(listener);
  }

  @NotNull
  public final LineColorProvider getTheme()
  {
    return this.theme;
  }

  public final void setTheme(@NotNull LineColorProvider theme)
  {
    this.theme = theme;
    refreshColors();
  }

  @NotNull
  public final Rectangle getTextClientArea() {
    return this.styledText.getClientArea();
  }

  public final void insertLines(Iterable items, ItemStyler itemStyler)
  {
    // New lines are appended at the current line-data count.
    getBottomPane().insertLines(this.lines.size(), items, itemStyler);
  }

  public final void setStatusText(@NotNull String text)
  {
    this.statusText = text;
  }

  /**
   * Replaces lines [start, end). This does nothing if the widget is read-only. Empty
   * text just receives the joined lines. An empty array deletes the range, and an empty range
   * inserts.
   */
  public final void replaceLines(int start, int end, @NotNull String[] texts)
  {
    if (!this.styledText.getEditable()) return;
    if (this.styledText.getCharCount() == 0) {
      if (texts.length != 0)
        this.styledText.replaceTextRange(0, 0, joinLines(texts));
      return;
    }
    if (texts.length == 0)
      deleteLines(this.styledText, start, end);
    else if (start == end) {
      insertLinesAt(this.styledText, start, texts);
    }
    else {
      int i = this.styledText.getOffsetAtLine(start);
      // The end offset stops at the end of line end-1 and excludes its break, so the break
      // after the range survives.
      int j = this.styledText.getOffsetAtLine(end - 1) + this.styledText.getLine(end - 1).length();
      this.styledText.replaceTextRange(i, j - i, joinLines(texts));
    }
  }

  @NotNull
  public final String[] getLines(int start, int end)
  {
    Guard.require((start >= 0) && (end <= this.styledText.getLineCount()) && (start <= end));
    String[] arrayOfString = new String[end - start];
    for (int i = start; i < end; i++)
      arrayOfString[(i - start)] = this.styledText.getLine(i);
    return arrayOfString;
  }

  public final void addLineHighlighter(@NotNull LineHighlighter highlighter)
  {
    this.lineHighlighters.add(highlighter);
  }

  @NotNull
  public final String getTextRange(int start, int length) {
    return this.styledText.getTextRange(start, length);
  }

  public final void replaceText(int start, int length, @NotNull String text) {
    this.styledText.replaceTextRange(start, length, text);
  }

  public final int getCaretLine() {
    return this.styledText.getLineAtOffset(this.styledText.getCaretOffset());
  }

  protected final void setCaretOffset(int offset) {
    this.styledText.setCaretOffset(offset);
  }

  public final void revealLine(@NotNull Object lineData, boolean moveCaret)
  {
    // Line data is matched with equals; unknown objects are ignored.
    int i = this.lines.indexOf(lineData);
    if (i < 0)
      return;
    int j = this.styledText.getOffsetAtLine(i);
    revealRange(j, j);
    if (moveCaret)
      setCaretOffset(j);
  }

  public final void revealLineAt(int line, Integer caretLine) {
    if (caretLine != null)
      setCaretOffset(this.styledText.getOffsetAtLine(caretLine.intValue()));
    int i = this.styledText.getOffsetAtLine(line);
    revealRange(i, i);
  }

  // Scrolls so that the given offset range, plus a margin, is visible.
  protected final void revealRange(int start, int end)
  {
    Guard.require(start <= end);
    Point topLeft = this.styledText.getLocationAtOffset(start);
    Point bottomRight = this.styledText.getLocationAtOffset(end);
    bottomRight.y += this.styledText.getLineHeight(end);
    GC gc = new GC(this.styledText.getDisplay());
    gc.setFont(this.styledText.getFont());
    bottomRight.x += gc.getFontMetrics().getAverageCharWidth();
    gc.dispose();
    topLeft.x -= 50;
    bottomRight.x += 50;
    topLeft.y -= 50;
    bottomRight.y += 50;
    boolean bool = false;
    Rectangle clientArea = this.styledText.getClientArea();
    int i = bottomRight.x - topLeft.x;
    int j = bottomRight.y - topLeft.y;
    // Redraw is turned off while the view scrolls both ways so the scroll shows in one repaint; it
    // is turned back on at the end.
    this.styledText.setRedraw(false);
    int k;
    // A range taller than the viewport is aligned to its top, and a shorter one is centered.
    // Coordinates are relative to the view, so 0 means no scroll is needed.
    if (j >= clientArea.height)
      k = topLeft.y;
    else {
      k = (topLeft.y + bottomRight.y) / 2 - clientArea.height / 2;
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
    if (i >= clientArea.width)
      n = topLeft.x;
    else {
      n = bottomRight.x - clientArea.width;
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
    TopPixelListener topPixelListener = new TopPixelListener(this);
    TopPixelScheduler topPixelScheduler = new TopPixelScheduler(this);
    // Key events go to the scheduler, the rest to the direct listener.
    this.styledText.addListener(SWT.MouseDown, topPixelListener);
    this.styledText.addListener(SWT.MouseMove, topPixelListener);
    this.styledText.addListener(SWT.MouseUp, topPixelListener);
    this.styledText.addListener(SWT.KeyDown, topPixelScheduler);
    this.styledText.addListener(SWT.KeyUp, topPixelScheduler);
    this.styledText.addListener(SWT.Resize, topPixelListener);
    ScrollBar horizontalBar = this.styledText.getHorizontalBar();
    if (horizontalBar != null)
      horizontalBar.addListener(SWT.Selection, topPixelListener);
    ScrollBar verticalBar = this.styledText.getVerticalBar();
    if (verticalBar != null)
      verticalBar.addListener(SWT.Selection, topPixelListener);
  }

  private void installContextMenu() {
    EditorMenuContributor menuContributor = new EditorMenuContributor(this);
    this.styledText.setMenu(new ContextMenu(this.styledText.getShell(), menuContributor).getMenu());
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

  final void refreshLineBackground(int line) {
    if (this.styledText.isDisposed()) {
      return;
    }
    Color color = this.theme.getBackgroundColor(line, this, (this.enabled) && (this.editFlag));
    this.styledText.setLineBackground(line, 1, color);
  }

  private void refreshAllLineBackgrounds() {
    for (int i = 0; i < this.styledText.getLineCount(); i++)
      refreshLineBackground(i);
  }

  private void fireChange(TextChange change) {
    for (TextChangeListener listener : (List<TextChangeListener>)this.changeListeners)
      listener.onChange(change);
  }

  private void notifyStateChanged(boolean clear)
  {
    // A copy is iterated so listeners can remove themselves during the callback.
    for (StateListener listener : (List<StateListener>)new ArrayList(this.stateListeners))
      listener.onToggle(this, clear);
  }

  final void notifyCursorMoved() {
    for (EditorListener listener : (List<EditorListener>)this.cursorListeners)
      listener.onEditorChanged(this);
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
  final void setClientHeight(int height) {
    setMainHeightHint(height);
  }

  /**
   * Tells the change listeners of an edit of the text.
   */
  final void dispatch(@NotNull TextChange change) {
    fireChange(change);
  }

  public final void addResizeListener(@NotNull org.eclipse.swt.events.ControlListener listener) {
    this.styledText.addControlListener(listener);
  }

  /**
   * The same as setTheme: the provider colors the text and its lines from now on.
   */
  public final void setColorProvider(@NotNull LineColorProvider colorProvider) {
    setTheme(colorProvider);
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
  public final void setLineColorProvider(List entries, CommitColorProvider colorProvider) {
    insertLines(entries, colorProvider);
  }

  /**
   * A view that is not selectable keeps its caret but drops any text selection at once.
   */
  public final void setSelectable(boolean selectable) {
    if (this.selectable == selectable)
      return;
    this.selectable = selectable;
    if (selectable)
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
   * Deletes lines [start, end), clamped to the document, together with one line break so
   * no empty line is left behind.
   */
  private static void deleteLines(@NotNull StyledText styledText, int start, int end)
  {
    Guard.require(start <= end);
    if (start == end)
      return;
    if (styledText.getCharCount() == 0)
      return;
    int i = Math.max(0, start);
    int j = Math.min(end, styledText.getLineCount());
    int k = styledText.getOffsetAtLine(i);
    int m = styledText.getOffsetAtLine(j - 1) + styledText.getLine(j - 1).length();
    // A separator is taken from before the range if there is one (n); otherwise from after it if
    // lines follow (i1). If the range covers the whole text, no break is removed.
    int n = i > 0 ? 1 : 0;
    int i1 = j < styledText.getLineCount() ? 1 : 0;
    // Also remove the line break before the range, or else the one after it.
    if (n != 0) {
      k--;
      // A preceding CRLF is removed as a pair.
      if ((styledText.getTextRange(k, 1).charAt(0) == '\n') && (k > 0) && (styledText.getTextRange(k - 1, 1).charAt(0) == '\r'))
      {
        k--;
      }
    }
    else if (i1 != 0) {
      m++;
      // A following CR LF pair is removed together.
      if ((styledText.getTextRange(m - 1, 1).charAt(0) == '\r') && (m < styledText.getCharCount()) && (styledText.getTextRange(m, 1).charAt(0) == '\n'))
      {
        m++;
      }
    }

    styledText.replaceTextRange(k, m - k, "");
  }

  private static void insertLinesAt(@NotNull StyledText styledText, int line, String[] texts) {
    if ((texts == null) || (texts.length == 0))
      return;
    // A position at or before the start inserts at the front with a trailing break. A position at
    // or past the end appends with a leading break. Anything else inserts before that line.
    if (line <= 0)
      styledText.replaceTextRange(0, 0, joinLines(texts) + "\n");
    else if (line >= styledText.getLineCount())
      styledText.replaceTextRange(styledText.getCharCount(), 0, "\n" + joinLines(texts));
    else
      styledText.replaceTextRange(styledText.getOffsetAtLine(line), 0, joinLines(texts) + "\n");
  }

  /**
   * Joins with "\n" and no trailing break; an empty array gives "".
   */
  private static String joinLines(@NotNull String[] texts)
  {
    StringBuilder builder = new StringBuilder();
    int i = 1;
    String[] arrayOfString = texts;
    int j = arrayOfString.length; for (int k = 0; k < j; k++) { String str = arrayOfString[k];
      if (i != 0) i = 0; else
        builder.append("\n");
      builder.append(str);
    }
    return builder.toString();
  }
}
