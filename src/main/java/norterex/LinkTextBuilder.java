package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.jetbrains.annotations.NotNull;

/**
 * Text with links and styles.
 */
public final class LinkTextBuilder {

    /**
     * Collects text and styles off-widget so they can be added to a StyledText in one append.
     */
    private final StringBuilder text;
    private final List offsets;
    private final List styles;
    private final List links;

    public LinkTextBuilder () {
        text = new StringBuilder ();
        offsets = new ArrayList ();
        styles = new ArrayList ();
        links = new ArrayList ();
    }

    public void appendLink (@NotNull String label, @NotNull String url) {
        if (label.isEmpty ()) {
            return;
        }

        final int offset = text.length ();
        final int length = label.length ();
        final int end = offset + length;

        text.append (label);
        // The offsets list stores start/length pairs, one pair for each style entry.
        offsets.add (offset);
        offsets.add (length);
        styles.add (LinkText.linkStyle);
        links.add (new LinkRange (offset, end, url));
    }

    public void append (@NotNull String content) {
        text.append (content);
    }

    void applyTo (@NotNull StyledText out, @NotNull List outLinks) {
        // The builder's offsets are relative to its own text, so they are shifted by the widget's
        // current length.
        final int base = out.getCharCount ();

        final int[] numberedOffsets = new int[offsets.size ()];
        final StyleRange[] numberedStyles = new StyleRange[styles.size ()];
        out.append (text.toString ());
        for (int i = 0; i < numberedOffsets.length; i++) {
            // Only even indices hold start offsets and get the base added; odd indices are lengths
            // and stay unchanged. Example: base 10, pair (3,4) becomes (13,4).
            numberedOffsets[i] = ((Integer) offsets.get (i)).intValue () + (i % 2 == 0 ? base : 0);
        }
        styles.toArray (numberedStyles);
        // Replaces styling only within the newly appended span.
        out.setStyleRanges (base, text.length (), numberedOffsets, numberedStyles);

        for (Iterator it = links.iterator (); it.hasNext ();) {
            final LinkRange linkRange = (LinkRange) it.next ();
            // Link ranges are shifted by the same base so hit-testing matches the widget offsets.
            outLinks.add (new LinkRange (linkRange.start + base, linkRange.end + base, linkRange.target));
        }
    }

}
