package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

/**
 * A text panel with clickable links.
 */
public final class LinkText {

    /**
     * Shared by all link texts and builders; start and length are replaced per call, since
     * setStyleRanges takes them from the ranges array.
     */
    static final StyleRange linkStyle = new StyleRange (-1, -1, null, null);

    static {
        linkStyle.underline = true;
        linkStyle.underlineStyle = SWT.UNDERLINE_LINK;
    }

    private final List ranges;
    private final StyledText text;
    private LinkHandler handler;

    public LinkText (@NotNull Composite parent, boolean noCaret) {
        ranges = new ArrayList ();

        text = new StyledText (parent, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP);
        if (noCaret) {
            // Removing the caret makes the read-only text look like a plain label.
            text.setCaret (null);
        }

        final LinkTextListener listener = new LinkTextListener (this);
        text.addListener (SWT.MouseMove, listener);
        text.addListener (SWT.MouseUp, listener);
        // Losing focus clears any selection left by clicking or dragging.
        text.addListener (SWT.FocusOut, listener);
    }

    public void clear () {
        text.setText ("");
        // The link ranges hold character offsets into the old text, so they must be cleared
        // together with it.
        ranges.clear ();
    }

    public void setText (@NotNull String content) {
        // This does not clear the link ranges; any existing ranges keep their old offsets.
        text.setText (content);
    }

    public int getCharCount () {
        return text.getCharCount ();
    }

    public void appendLink (@NotNull String label, @NotNull String target) {
        // An empty label would create a zero-length range that could never be hit, so it is
        // skipped.
        if (label.isEmpty ()) {
            return;
        }

        // The current character count is the start offset of the text about to be appended.
        final int offset = text.getCharCount ();
        final int length = label.length ();
        final int end = offset + length;

        // only the link text gets the link style
        text.append (label);
        // The range is limited to exactly the new label, so the styles of earlier text are not
        // changed.
        text.setStyleRanges (offset, length, new int[] {offset, length}, new StyleRange[] {linkStyle});
        // The end offset is exclusive, matching the check in findLinkAt.
        ranges.add (new LinkRange (offset, end, target));
    }

    public void append (@NotNull String label) {
        // Plain text gets no link range, so clicks on it do nothing.
        text.append (label);
    }

    public void appendStyled (
            @NotNull String label,
            @NotNull StyleRange style) {
        final int offset = text.getCharCount ();
        final int length = label.length ();
        text.append (label);
        text.setStyleRanges (offset, length, new int[] {offset, length}, new StyleRange[] {style});
    }

    public void apply (@NotNull LinkTextBuilder from) {
        from.applyTo (text, ranges);
    }

    //////////////////////////////////////////////////////////////////////////
    // Misc
    //////////////////////////////////////////////////////////////////////////

    public void setHandler (LinkHandler handler) {
        this.handler = handler;
    }

    public @NotNull StyledText getText () {
        return text;
    }

    //////////////////////////////////////////////////////////////////////////
    // Details: Events
    //////////////////////////////////////////////////////////////////////////

    void updateTooltip (@NotNull Event event) {
        String tooltip = null;
        if (handler != null) {
            LinkRange link = findLinkAt (event.x, event.y);
            if (link != null) {
                // A null result from the handler clears the tooltip.
                tooltip = handler.getTooltip (link.target);
            }
        }

        text.setToolTipText (tooltip);
    }

    void handleClick (@NotNull Event event) { // calls external code
        // Only the primary button opens a link, and nothing happens without a handler.
        if (event.button != 1 || handler == null) {
            return;
        }

        final LinkRange link = findLinkAt (event.x, event.y);
        if (link != null) {
            handler.onLinkClicked (link.target);
        }
    }

    final void resetSelection () {
        // Moving the caret to offset 0 collapses the selection.
        text.setSelection (0);
    }

    private LinkRange findLinkAt (int x, int y) {
        try {
            // Offsets are checked in insertion order, so the first matching range wins when ranges
            // overlap.
            final int offset = text.getOffsetAtLocation (new Point (x, y));
            for (Iterator it = ranges.iterator (); it.hasNext ();) {
                final LinkRange linkRange = (LinkRange) it.next ();
                if (linkRange.start <= offset && offset < linkRange.end) {
                    return linkRange;
                }
            }
        } catch (Exception ignore) {
            // getOffsetAtLocation throws for locations outside of the text
        }

        return null;
    }

}
