package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public final class GraphColumn extends CheckBoxColumn
  implements PointFormatter
{
  private static final LogSink logger = LogManager.getLogSink("sc.loggraph.column");
  /**
   * Each flag reads the camel-case property first and falls back to the hyphenated name, then to
   * the literal default.
   */
  private static final boolean invertGraphForSelectedLines = SystemProperties.getBooleanProperty("log.invertGraphForSelectedLines", SystemProperties.getBooleanProperty("log.invert-graph-for-selected-lines", false));
  private static final boolean useDrawCache = SystemProperties.getBooleanProperty("log.useDrawCache", SystemProperties.getBooleanProperty("log.use-draw-cache", true));
  private final ListenerList listeners = new ListenerList();
  private final GraphModel model;
  private final TextTruncator ellipsizer = TextTruncator.endTruncation;
  private final PainterFactory config;
  private int rowHeight;
  private ColumnTable host;
  ImageCache drawCache;
  /**
   * Starts inverted; FilterItemSource turns it off while a filter text is active.
   */
  private boolean invertGraph = true;
  private GraphColorScheme colorScheme;

  public static void installRefresh(ColumnTable table)
  {
    table.addRefreshListener(new GraphColumnRefreshListener(table));
  }

  public static void attachTooltip(ColumnTable columnTable, GraphModel model, String label) {
    if (model == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }
    HoverTip tooltip = new HoverTip(columnTable.getComposite());
    tooltip.setListener(new BranchTagTooltip(columnTable, tooltip, model, label));
  }

  public GraphColumn(GraphModel model, GraphColorScheme colorScheme, PainterFactory config) {
    super("Message");

    if (model == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if (colorScheme == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }
    if (config == null) {
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    }

    this.model = model;
    this.colorScheme = colorScheme;
    this.config = config;
  }

  /**
   * Sizes a row as graph width plus a 5-pixel gap plus the text width.
   */
  protected void measureCell(Event event, RowContext item)
  {
    if (event == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if (item == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }

    Commit commit = item.getCommit();
    GC gc = event.gc;

    ImageCache cache = canUseCache(event) ? this.drawCache : null;

    Font itemFont = null;
    // Rows without their own font are measured in italics, matching how paintCell draws them, so
    // width and drawing agree.
    if (item.getFont() == null) {
      itemFont = gc.getFont();
      gc.setFont(toItalic(itemFont));
    }
    String cellText = cellText(item);
    Point textDimension;
    // The original font is restored even if measuring throws.
    try { textDimension = gc.stringExtent(cellText);
    } finally {
      if (itemFont != null) {
        gc.setFont(itemFont);
      }
    }
    // Height is at least the text height plus 3 pixels; e.g. 15-pixel text gives at least 18.
    int height = Math.max(event.height, textDimension.y + 3);
    if (logger.isTraceEnabled()) {
      logger.trace("Measure size=(" + textDimension.x + "x" + textDimension.y + "), height=" + height + " for " + cellText);
    }

    int width = 0;
    width += commit.layoutLineSimple(height, this.invertGraph, gc, this.model::getGroups, cache);
    width += 5;
    event.width = (width + textDimension.x);
    event.height = height;
  }

  /**
   * Requires install to have run, since the draw cache is created there.
   */
  protected void paintCell(Event event, RowContext item)
  {
    if (event == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if (item == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }
    Guard.requireNonNull(this.drawCache);

    if (Platform.isLinux())
    {
      event.gc.setClipping(event.gc.getClipping());
    }

    if (logger.isTraceEnabled()) {
      logger.trace("Paint size=(" + event.width + "x" + event.height + ") for " + item.getText());
    }

    Commit commit = item.getCommit();
    // Stored so refNamesAt can map a pixel x to a graph column.
    this.rowHeight = event.height;

    Table table = (Table)event.widget;

    GC gc = event.gc;
    int x = event.x;
    int y = event.y;

    boolean selected = (event.detail & SWT.SELECTED) != 0;

    ImageCache cache = canUseCache(event) ? this.drawCache : null;
    ListRow row = new ListRow(x, y, selected, invertGraphForSelectedLines, table.getEnabled(), table.isFocusControl(), table.getForeground(), this.colorScheme, this.config);
    // The graph is painted first; its returned width shifts the text start.
    x += commit.layoutLine(this.rowHeight, this.invertGraph, gc, this.model::getGroups, row, cache);

    if (EventUtil.isSelected(event)) {
      gc.setForeground(event.display.getSystemColor(SWT.COLOR_LIST_FOREGROUND));
    }

    x += 2;

    int lineHeight = gc.getFontMetrics().getHeight();
    // Centers the text vertically; a font taller than the row is not shifted upward.
    y += Math.max(0, (this.rowHeight - lineHeight) / 2);

    Rectangle bounds = ((TableItem)event.item).getBounds(event.index);
    // Available width is the cell width minus how far x has moved past the cell start.
    String cellText = ellipsizer.truncateToWidth(cellText(item), bounds.width - x + event.x, gc);
    Font itemFont = null;
    if (item.getFont() == null) {
      itemFont = gc.getFont();
      gc.setFont(toItalic(itemFont));
    }
    try {
      gc.drawString(cellText, x, y, true);
    } finally {
      if (itemFont != null)
        gc.setFont(itemFont);
    }
  }

  public String textOf(RowContext item) {
    if (item == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    String text = cellText(item);
    if (text == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return text;
  }

  /**
   * Returns the ref name under an up or down arrow at the point, or null elsewhere.
   */
  public String refNamesAt(RowContext item, Point point) {
    if (item == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if (point == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }

    Commit commit = item.getCommit();

    // Before any paint the row height is 0, so no column can be computed; this also avoids
    // dividing by zero.
    if (this.rowHeight == 0) {
      return null;
    }
    // Each graph column is one row height wide; with 20-pixel rows, x=45 is column 2.
    int column = point.x / this.rowHeight;

    Pair pair = commit.pairAt(column);
    if (pair == null) {
      return null;
    }
    RoutePath routePath = (RoutePath)pair.getFirst();
    PathNodeType pointType = (PathNodeType)pair.getSecond();
    if (pointType == PathNodeType.ARROW_UP)
      return routePath.getStart().getRef().getName();
    if (pointType == PathNodeType.ARROW_DOWN) {
      return routePath.getEnd().getRef().getName();
    }

    return null;
  }

  public GraphColorScheme getColorScheme() {
    GraphColorScheme result = this.colorScheme;
    if (result == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return result;
  }

  public void setColorScheme(GraphColorScheme colorScheme) {
    if (colorScheme == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    // Setting the same scheme again neither clears the cache nor notifies listeners.
    if (this.colorScheme == colorScheme) {
      return;
    }
    this.colorScheme = colorScheme;
    // Cached images were drawn with the old colors and must not be reused.
    if (this.drawCache != null) {
      this.drawCache.clear();
    }

    this.listeners.fire(colorScheme);
  }

  public void addListener(ValueListener listener) {
    if (listener == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    this.listeners.addListener(listener);
  }

  void setInvertGraph(boolean invertGraph) {
    this.invertGraph = invertGraph;
  }

  /**
   * Must run before paintCell; it creates the draw cache that the dispose listener clears.
   */
  public void install(ColumnTable host) {
    this.host = host;
    this.drawCache = new ImageCache();
    host.getWidget().addDisposeListener(new GraphColumnDisposeListener(this));
  }

  public void clearCache() {
    if (this.drawCache != null)
      this.drawCache.clear();
  }

  /**
   * Caching is used only off macOS, when enabled, for simple color schemes, while the host shows,
   * and when none of the SELECTED, FOCUSED and HOT detail bits are set.
   */
  private boolean canUseCache(Event event)
  {
    return (!Platform.isMac()) && (useDrawCache) && (this.colorScheme.isSimple()) && (this.host.isShowing()) && ((event.detail & (SWT.SELECTED | SWT.FOCUSED | SWT.HOT)) == 0);
  }

  private String cellText(RowContext item)
  {
    if (item == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }

    String text = item.getText();
    if (text == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return text;
  }

  /**
   * Keeps the name and height of the first font data and applies SWT.ITALIC.
   */
  private static Font toItalic(Font font) {
    FontData data = font.getFontData()[0];
    FontData italicData = new FontData(data.getName(), data.getHeight(), SWT.ITALIC);

    return Fonts.getInstance().getFont(italicData, font.getDevice());
  }

  // The owner-draw provider measures through paintCell and paints through measureCell.
  @Override
  protected void measureCell(Event event, Object object)
  {
    paintCell(event, (RowContext)object);
  }

  @Override
  protected void paintCell(Event event, Object object)
  {
    measureCell(event, (RowContext)object);
  }

  public String getText(Object object)
  {
    return textOf((RowContext)object);
  }

  public String format(Object object, Point point)
  {
    return refNamesAt((RowContext)object, point);
  }
}
