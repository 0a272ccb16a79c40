package norterex;

import java.util.StringTokenizer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * Some Labels that size nicely.
 *
 */
public class Labels {
    /** Title of the tool window that lists the files. */
    public static String getFilesTitle() {
        return "Files";
    }

    /** Label of the button that agrees to a question. */
    public static String yes() {
        return "Yes";
    }

    /** Create a control containing the given text, wrapped to the given width. */
    public static Control createWrappedLabel(String text, Font font, int widthHint, @NotNull Composite parent) {
        return createSizedLabel(text, font, widthHint, null, parent);
    }

    /** Create a control containing the given text, wrapped to the given width. */
    public static Control createSizedLabel(String text, Font font, int widthHint, int[] maxWidths, @NotNull Composite parent) {
        return new WrappedLabel(text, widthHint, maxWidths, parent, font);
    }

    /** Create a control containing the given link, wrapped to the given width. */
    public static Control createWrappedLink(String text, Font font, int widthHint, @NotNull Composite parent, @NotNull SelectionListener listener) {
        return createSizedLink(text, font, widthHint, null, parent, listener);
    }

    /** Create a control containing the given link, wrapped to the given width. */
    public static Control createSizedLink(String text, Font font, int widthHint, int[] maxWidths, @NotNull Composite parent, @NotNull SelectionListener listener) {
        return new WrappedLink(text, widthHint, maxWidths, parent, font, listener);
    }

    /**
     * Runs a binary search to find the smallest {@code width} for which {@code label.computeSize(width)}
     * has a {@code y} no greater than {@code preferredHeight}.
     *
     * @param preferredHeight the fixed height.
     * @param label the label.
     */
    public static Point computePreferredSize(String text, int minWidth, int inputMax, int preferredHeight, Label label, boolean fixCode) {
        // Requires minWidth < inputMax.
        Guard.require(minWidth < inputMax);

        LogSink log = LogManager.getLogSink("q.textLabel.autoWrapping");

        int low = minWidth;
        int up = inputMax;
        while (up - low > 1) {
            // The midpoint is rounded up, so with up - low > 1 it always lies strictly between low
            // and up and the loop shrinks each pass.
            final int mid = (low + 1 + up) / 2;

            final Point p = label.computeSize(mid, SWT.DEFAULT); // preferred
            if (log.isDebugEnabled())
                log.debug(" preferredSize for width=" + mid + ": " + p.x + "x" + p.y);

            // In fixCode mode any width that comes out shorter than preferredHeight counts as an
            // error and ends the search with the current low.
            if (fixCode && p.y < preferredHeight) {
                log.error("error detecting size for the following text (maxDefaultWidth = " + inputMax + ")");
                log.error(PropertyEscaper.quote(text));
                break;
            }
            else {
                // Invariant: low is too tall or is the starting minimum, and up fits or is the
                // starting maximum.
                if (p.y > preferredHeight)
                    low = mid; // too tall at this width, needs more width
                else
                    up = mid; // fits, try a narrower width
            }
        }

        // the resulting width is low + 1; a text that needs more lines even at the widest keeps them
        final Point preferred = new Point(low + 1, Math.max(preferredHeight, label.computeSize(low + 1, SWT.DEFAULT).y));
        if (log.isDebugEnabled())
            log.debug(" preferredSize for '" + text + "': " + preferred.x + "x" + preferred.y);
        return preferred;
    }

    /** Create a label with the given font. */    
    public static Control createLabel(String text, @NotNull Font font, @NotNull Composite parent) {
        Label label = new Label(parent, SWT.LEFT);
        label.setText(text);
        label.setFont(font);
        return label;
    }

    /** Create a label with the given font, wrapped to the given width. */
    public static Control createLabel(String text, @NotNull Font font, int widthHint, @NotNull Composite parent) {
        return createWrappedLabel(text, font, widthHint, parent);
    }

    /** Measures the width of the widest word of the text, rendered by the label. */
    public static int measureMaxWordWidth(final String text, Label label) {
        int width = 0;
        // Tokens are split only on spaces and newlines; tabs stay inside a word.
        final StringTokenizer stk = new StringTokenizer(text, " \n", false);
        while (stk.hasMoreTokens()) {
            // This overwrites the label's text, so the caller must set the text again afterwards.
            label.setText(stk.nextToken());
            width = Math.max(width, LayoutUtils.getLayoutSize(label).x);
        }
        return width;
    }
}
