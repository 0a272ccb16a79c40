package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Styled tooltip shown while the mouse hovers over a control.
 */
public final class HoverTip {
    /** The monitored widget. */
    private final Control control;

    /** Either null or a tip window. */
    Shell shell;

    /** Either null or the window's contents. */
    StyledText textView;

    /** Cached tooltip text. May be {@code null} to hide the pop-up. */
    String text;

    /** Cached tooltip styling. May be {@code null}. */
    private StyleRange[] styleRanges;

    /** Set this callback to be notified about mouse hovering. */
    HoverCallback listener;

    /** Optional custom max width for the tip. */
    private Integer maxWidth;

    /** Number of milliseconds before the tip disappears. */
    int delay = -1;

    /** Create tip for control. Register the required listeners. */
    public HoverTip(@NotNull Control control) {
        // The tip window is created only on hover; until then only the text is stored.
        this.control = control;
        control.addMouseTrackListener(new HoverTracker(this, control));
        control.addDisposeListener(new DisposeHandler(this));
    }

    /**
     * Sets tip text.
     *
     * @param text {@code null} or empty to hide the tip, else the content.
     *
     * @see StyledTextBuilder
     */
    public void setText(String text) {
        if (text == null)
            setContent(null);
        else {
            final StyledTextBuilder styled = new StyledTextBuilder();
            styled.append(text);
            setContent(styled);
        }
    }

    /** New contents. Allows {@code null} instead of {@code content}. */
    public void setContent(StyledTextBuilder content) {
        // An empty string is treated the same as null: the tip is hidden.
        text = content == null ? null : content.toText();
        styleRanges = content == null ? null : content.getStyleRanges(control);
        if (text != null && text.length() == 0) {
            text = null;
            styleRanges = null;
        }
        if (text == null)
            hide();
        else {
            // With no window open, the new text is only stored and shown on the next hover.
            if (textView == null) {
                // No tip window is shown yet.
                Guard.require(shell == null);
                return;
            }
            // A null position resizes the open window in place and does not move it.
            show(null);
        }
    }

    /** Register a callbacks for specific application-dependent tooltips. */
    public void setListener(HoverCallback listener) {
        this.listener = listener;
    }

    /** Custom max tip width. {@code null} means no limit. */
    public void setMaxWidth(final Integer maxWidth) {
        this.maxWidth = maxWidth;
    }

    /** How long should the tip be displayed? (in milliseconds) */
    public void setDelay(int delay) {
        this.delay = delay;
    }

    /** Dispose window. */
    final void hide() {
        // The shell is disposed only if it exists, so this is safe to call more than once.
        if (shell != null) {
            shell.dispose();
            shell = null;
        }
        textView = null;
    }

    /** Positions tip window subject to {@code pos}. Only allowed if a {@link #textView} exists. */
    void show(Point pos) {
        // Provide contents to obtain optimal size
        textView.setText(text);
        textView.setStyleRanges(styleRanges);

        // We must independently compute an optimal size for the text,
        // - First try: default size. => This may exceed max width.
        // - If default > max, then try max.
        Point size = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        // The width is capped only when maxWidth is set, and then the text wraps to that width.
        if (maxWidth != null && size.x > maxWidth)
            size = shell.computeSize(maxWidth, SWT.DEFAULT);
        shell.setSize(size);

        if (pos != null) {
            final Display display = textView.getDisplay();
            final Rectangle rect = display.getBounds();

            // The position is changed from control coordinates to display coordinates and moved 20
            // pixels down.
            pos = display.map(control, null, pos.x, pos.y + 20); // 'below' the hovered pixel

            // Now let's check for out of bounds tip windows.
            if (pos.x + size.x >= rect.width)
                pos.x = rect.width - size.x - 5;
            // Near the bottom edge the tip is moved up by a fixed 100 pixels.
            if (pos.y + size.y >= rect.height)
                pos.y -= 100;
            shell.setLocation(pos);
        }
    }
}
