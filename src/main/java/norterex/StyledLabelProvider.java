package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.OwnerDrawLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.jetbrains.annotations.NotNull;

/**
 * Owner-drawn label provider that paints an optional tri-state toggle, optional cell content and
 * styled text with clickable links. measure must run before paint for the same cell, since paint
 * reads cachedContent, lastSize, plainText and measuredWidth set there.
 */
public abstract class StyledLabelProvider
        extends OwnerDrawLabelProvider {
    public static final boolean useColorsIfSelected =
            SystemProperties.getBooleanProperty("ui.useColorsIfSelected",
            Platform.isWindowsVista());

    /**
     * Maps an item's data to its LinkRegion list; entries exist only for items whose text has
     * links and are dropped when the item is disposed.
     */
    final Map layoutCache = new HashMap();
    private final LayoutCacheDisposeListener disposeListener =
            new LayoutCacheDisposeListener(this);
    private TextTruncator truncator = TextTruncator.endTruncation;
    private TextLayout layout;
    private TriStateHandler model;
    private CellContent cachedContent;
    private Point lastSize;
    private String plainText;
    private int measuredWidth;
    private int currentIndex;

    protected StyledLabelProvider() {
    }

    /**
     * Paints the toggle and content from the left of bounds and returns the area they take up;
     * with a null event nothing is painted and only the size is computed.
     */
    @NotNull
    public static Rectangle layoutCell(Event event,
            @NotNull Rectangle bounds, CellContent content,
            @NotNull TriStateBoolean style, boolean enabled) {
        int offsetWidth = 0;

        if (Platform.isMac()) {
            bounds.x += 4;
        } else if (Platform.isWindows()) {
            bounds.x++;
        }

        // Despite its name this is the running x position where the next part is painted.
        int offsetHeight = bounds.x;

        if ((event != null) && !style.isUnknown()) {
            GC gc = event.gc;
            int toggleSize = Painter.getToggleSize(gc);
            int oldAntialias = gc.getAntialias();

            // Toggle is drawn antialiased, and the previous setting is restored so text drawn
            // later is unaffected.
            gc.setAntialias(SWT.ON);
            Painter.paintToggle(gc, offsetHeight, bounds.y, bounds.height,
                    style, enabled);
            gc.setAntialias(oldAntialias);
            offsetWidth = toggleSize;
            offsetHeight += offsetWidth;
        }

        if (content == null) {
            // Without content the width and height are both the toggle size, 0 when no toggle is
            // shown.
            return new Rectangle(bounds.x, bounds.y, offsetWidth, offsetWidth);
        } else {
            if (!style.isUnknown()) {
                offsetHeight += 4;
            }

            if (event != null) {
                content.paint(offsetHeight, bounds.y, bounds.height, event);
            }

            return new Rectangle(bounds.x, bounds.y,
                    (offsetHeight + content.getWidth()) - bounds.x,
                    Math.max(bounds.height, offsetWidth));
        }
    }

    @Override
    public void update(ViewerCell cell) {
        // Clear original.

        cell.setText(" ");

        super.update(cell);
    }

    protected final void erase(Event event, Object element) {
        // Clearing the FOREGROUND flag prevents the native widget from painting foreground, since
        // paint draws it.
        event.detail &= ~SWT.FOREGROUND;
    }

    protected final void measure(Event event, Object element) {
        if (element == null) {
            return;
        }

        // true stores the content so the following paint uses the same instance.
        Point size = measureContent(event.gc, element, true);
        Point textSize = measureWithRanges(event, element, size,
                (Control)event.widget);
        int toggleHeight = size.y;

        if (Platform.isWindows()) {
            toggleHeight += 3;
        }

        if (Platform.isMac()) {
            event.height = Math.max(toggleHeight, event.height);
        } else {
            event.height = Math.max(toggleHeight, textSize.y + 5);
        }

        // Width is 2 plus text, plus 4 and toggle/content width when any, plus a per-platform
        // margin.
        event.width = 2 + textSize.x;

        if (size.x > 0) {
            event.width += 4 + size.x;
        }

        if (Platform.isWindows()) {
            event.width += 2;
        } else if (Platform.isMac()) {
            event.width += 4;
        }

        // Kept so right-aligned paint can place the cell against the item's right edge.
        measuredWidth = event.width;
    }

    protected final void paint(Event event, Object element) {
        // Recorded before the null check so the column index is updated even for empty cells.
        currentIndex = event.index;

        if (element == null) {
            return;
        }

        Widget control = event.widget;
        GC gc = event.gc;
        int left = event.x;

        if (isRightAligned()) {
            Rectangle bounds = getItemBounds(event);

            // Right alignment starts measuredWidth before the item's right edge.
            left = (bounds.x + bounds.width) - measuredWidth;
        }

        Rectangle bounds = layoutCell(event, new Rectangle(left,
                event.y, event.width, event.height), cachedContent,
                getCellStyle(element), isToggleVisible(element));
        int offsetX = bounds.x + bounds.width;

        if (bounds.width > 0) {
            offsetX += 4;
        }

        // Centers the text vertically, never above the cell top.
        int offsetY = Math.max(0, (event.height - lastSize.y) / 2);
        String toRender = plainText;

        // plainText is null when measure built styled ranges into the shared layout, which is then
        // drawn as is.
        if (toRender == null) {
            getLayout(control).draw(gc, offsetX, event.y + offsetY);
        } else {
            if (EventUtil.isSelected(event)) {
                gc.setForeground(
                        event.display.getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT));
            }

            // Only left-aligned table cells are truncated; maxWidth is the item width left after
            // the toggle and content.
            if ((event.item instanceof TableItem) && !isRightAligned()) {
                Rectangle size = getItemBounds(event);
                int maxWidth = size.width - offsetX + event.x;

                toRender = truncator.truncateToWidth(plainText, maxWidth,
                        event.gc);
            }

            gc.drawText(toRender, offsetX, event.y + offsetY, true);
        }
    }

    protected abstract boolean isRightAligned();

    /**
     * Frees the shared TextLayout, which is created lazily and reused across cells.
     */
    public final void dispose() {
        if (layout != null) {
            layout.dispose();
            layout = null;
        }

        super.dispose();
    }

    /**
     * Registers the handler as state model and lets mouse clicks on the toggle change the state.
     */
    protected final void attach(@NotNull NodeTreeView treeView,
            @NotNull TriStateHandler handler) {
        model = handler;

        treeView.getControl().addListener(SWT.MouseDown,
                new ClickListener(this, treeView, handler));
    }

    protected abstract CellContent getContent(Object data);

    protected abstract void fillText(Object data, boolean selected,
            MessageBuilder text);

    /**
     * Returns the link text whose stored bounds contain location, or null if the element has no
     * cached links or none matches.
     */
    public final String getTextAt(@NotNull Object data,
            @NotNull Point location) {
        List list = (List)layoutCache.get(data);

        if (list == null) {
            // No cached data for object.

            return null;
        }

        int length = list.size();

        for (int i = 0; i < length; i++) {
            LinkRegion region = (LinkRegion)list.get(i);

            if (region.bounds.contains(location)) {
                return region.text;
            }
        }

        return null;
    }

    /**
     * Width includes a 4-pixel gap and a 2-pixel margin like measure; the platform-specific
     * margins are not added here.
     */
    @NotNull
    public final Point computeSize(@NotNull GC gc, @NotNull Object data,
            @NotNull Control control) {
        Point contentSize = measureContent(gc, data, false);
        Point textSize = measureText(data, control);
        int width = contentSize.x + 4 + textSize.x + 2;
        int height = Math.max(contentSize.y, textSize.y);
        Point result = new Point(width, height);

        return result;
    }

    @NotNull
    final TriStateBoolean getCellStyle(@NotNull Object data) {
        if (model == null) {
            return TriStateBoolean.UNKNOWN;
        } else {
            return model.getState(data);
        }
    }

    /**
     * The toggle counts as visible only with a model whose state for data is known and which
     * reports it set.
     */
    final boolean isToggleVisible(@NotNull Object data) {
        if ((model == null) || model.getState(data).isUnknown()) {
            return false;
        }

        return model.isStateSet(data);
    }

    @NotNull
    private Point measureContent(@NotNull GC gc, @NotNull Object data,
            boolean cacheContent) {
        int toggleWidth;

        if (getCellStyle(data).isUnknown()) {
            toggleWidth = 0;
        } else {
            toggleWidth = 4 + Painter.getToggleSize(gc);
        }

        CellContent content = getContent(data);

        if (cacheContent) {
            cachedContent = content;
        }

        int width = content == null ? 0 : content.getWidth();
        int height = content == null ? 0 : content.getHeight();
        Point result = new Point(toggleWidth + width, height);

        return result;
    }

    @NotNull
    private Point measureText(@NotNull Object element, @NotNull Control control) {
        // Only the text direction bits are copied so the layout follows the control.
        int orientation = (control.getStyle() & (SWT.LEFT_TO_RIGHT | SWT.RIGHT_TO_LEFT));
        TextLayout textLayout = new TextLayout(control.getDisplay());

        textLayout.setOrientation(orientation);

        StyledTextBuilder text = new StyledTextBuilder();

        fillText(element, false, text);
        // Line breaks become spaces so the text stays on one line; CRLF is replaced first so it
        // yields one space, not two.
        textLayout.setText(text.toText().replace("\r\n", " ")
                .replace('\n', ' '));

        StyleRange[] ranges = text.getStyleRanges(control);

        for (StyleRange range1 : ranges) {
            StyleRange range = range1;
            // setStyle takes an inclusive end, hence the -1.
            int end = range.start + range.length - 1;

            textLayout.setStyle(range, range.start, end);
        }

        Rectangle bounds = textLayout.getBounds();

        // This layout is temporary, unlike the shared one, and is freed right away.
        textLayout.dispose();

        Point result = new Point(bounds.width, bounds.height);

        return result;
    }

    @NotNull
    private Point measureWithRanges(@NotNull Event event,
            @NotNull Object element, @NotNull Point contentSize,
            @NotNull Control control) {
        boolean selected = ((event.detail & SWT.SELECTED) != 0);
        StyledTextBuilder text = new StyledTextBuilder();

        fillText(element, selected, text);

        String string = text.toText().replace("\r\n", " ")
                .replace('\n', ' ');
        // The cached list is looked up by item data but stored under element; both are assumed to
        // be the same object.
        List list = (List)layoutCache.get(((Item)event.item).getData());

        if (text.hasLinks()) {
            if (list == null) {
                list = new ArrayList();
                // The dispose listener removes the entry when the item goes away, so cached
                // regions do not outlive it.
                layoutCache.put(element, list);
                ((Item)event.item).addDisposeListener(disposeListener);
            } else {
                list.clear();
            }
        } else {
            if (list != null) {
                list = null;
                layoutCache.remove(((Item)event.item).getData());
                ((Item)event.item).removeDisposeListener(disposeListener);
            }
        }

        StyleRange[] ranges = text.getStyleRanges(control);

        // Text without ranges is drawn by gc.drawText and must not contain links, whose regions
        // need the layout.
        if (ranges.length == 0) {
            Guard.require(!text.hasLinks());
            lastSize = event.gc.textExtent(string);
            plainText = string;

            return lastSize;
        } else {
            TextLayout textLayout = getLayout(control);

            textLayout.setText(string);

            // Clears styles left in the shared layout by the previous cell.
            textLayout.setStyle(null, 0, Integer.MAX_VALUE);

            if (EventUtil.isSelected(event)) {
                Color selectedTextColor =
                        event.display.getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT);
                // Paints the whole text in the selection foreground first, so later ranges
                // override only their parts.
                StyleRange backgroundRange = new StyleRange(-1, -1,
                        selectedTextColor, null);

                textLayout.setStyle(backgroundRange, 0, string.length());
            }

            int rangesLength = ranges.length;

            for (int i = 0; i < rangesLength; i++) {
                StyleRange range = ranges[i];

                // Unless colors are wanted in selected rows, range colors are dropped so the
                // selection color applies.
                if (!useColorsIfSelected && selected) {
                    range.foreground = null;
                }

                if ((range.foreground == null) && EventUtil.isSelected(event)) {
                    range.foreground = event.display.getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT);
                }

                int end = range.start + range.length - 1;

                textLayout.setStyle(range, range.start, end);

                if (list != null) {
                    String linkText = text.getLinkValue(range);

                    if (linkText != null) {
                        Rectangle rect = textLayout.getBounds(range.start, end);

                        // Link bounds are stored relative to the text start plus the
                        // toggle/content width and 4-pixel gap.
                        rect.x += contentSize.x + 4;

                        if (isRightAligned()) {
                            rect.x += (getItemBounds(event).width -
                                    textLayout.getBounds().width);
                        }

                        list.add(new LinkRegion(rect, linkText));
                    }
                }
            }

            Rectangle bounds = textLayout.getBounds();
            lastSize = new Point(bounds.width, bounds.height);
            // null tells paint to draw the layout instead of plain text.
            plainText = null;

            return lastSize;
        }
    }

    @NotNull
    private TextLayout getLayout(Widget control) {
        if (layout == null) {
            int orientation = (control.getStyle() & (SWT.LEFT_TO_RIGHT | SWT.RIGHT_TO_LEFT));

            layout = new TextLayout(control.getDisplay());
            layout.setOrientation(orientation);
        }

        return layout;
    }

    @NotNull
    private static Rectangle getItemBounds(@NotNull Event event) {
        Rectangle result;

        if (event.item instanceof TreeItem) {
            result =
                    ((TreeItem)event.item).getBounds(event.index);
        } else if (event.item instanceof TableItem) {
            result =
                    ((TableItem)event.item).getBounds(event.index);
        } else {
            // Only tree and table items are supported.
            throw new CheckFailedException();
        }

        return result;
    }
}
