package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Collects plain text plus style runs. Text appended since runStart is pending and becomes a run
 * only when a style changes or the ranges are requested. Links are runs mapped to their target.
 */
public final class StyledTextBuilder implements MessageBuilder {

    private final StringBuilder text;
    private final List<StyleRangeFactory> runs;
    private final Map<StyleRangeFactory, String> links;
    /**
     * Start of the pending text. It stays between the last closed run and text.length().
     */
    private int runStart;
    private boolean italic;
    private boolean bold;
    private boolean underline;
    private ColorSpec format;
    /**
     * Set by every style change and link. The range getters flush pending text only while it is
     * set.
     */
    private boolean dirty;

    public StyledTextBuilder(){
        this.text = new StringBuilder();
        this.runs = new ArrayList<>();
        this.links = new HashMap<>();
    }

    @Override
    public void setBold(final boolean newBold){
        if (newBold == this.bold) {
            return;
        }
        // Flushing before the change keeps the old style on the text appended so far. Returning
        // early on an unchanged value avoids needless run splits.
        this.flushRun();
        this.bold = newBold;
        this.dirty = true;
    }

    @Override
    public void setItalic(final boolean newItalic){
        if (newItalic == this.italic) {
            return;
        }
        this.flushRun();
        this.italic = newItalic;
        this.dirty = true;
    }

    @Override
    public void setUnderline(final boolean newUnderline){
        if (newUnderline == this.underline) {
            return;
        }
        this.flushRun();
        this.underline = newUnderline;
        this.dirty = true;
    }

    /**
     * Flushes before the change, so the text appended so far keeps the old color.
     */
    @Override
    public void setColorIndex(final int index){
        // Always flushes, even when the index is unchanged, so adjacent runs may share one color.
        this.flushRun();
        this.format = new ColorSpec(index);
        this.dirty = true;
    }

    @Override
    public void setColor(final RgbColor newColor){
        // Like setColorIndex, this flushes even when the color is unchanged.
        this.flushRun();
        this.format = new ColorSpec(newColor);
        this.dirty = true;
    }

    @Override
    public void setFormat(@Nullable final ColorSpec newFormat){
        // The comparison is null-safe. A null format together with no bold, italic or underline
        // leaves the following text without a run.
        if (Equality.areEqual(newFormat, this.format)) {
            return;
        }
        this.flushRun();
        this.format = newFormat;
        this.dirty = true;
    }

    @Override
    @Nullable
    public ColorSpec getFormat(){
        return this.format;
    }

    @Override
    public void append(@Nullable final String s){
        // Null or empty text is ignored. The rest joins the pending run.
        if (StringUtil.isEmpty(s)) {
            return;
        }
        this.text.append(s);
    }

    @Override
    public void appendItalic(@NotNull final String s){
        // If italic is already on, both setItalic calls do nothing and the text joins the current
        // run.
        final boolean oldItalic = this.italic;
        this.setItalic(true);
        this.append(s);
        // Restoring the old value closes the italic run right after s, so the text that follows is
        // not italic.
        this.setItalic(oldItalic);
    }

    @Override
    public void appendBold(@NotNull final String s){
        // As in appendItalic, no run is split when bold is already on.
        final boolean oldBold = this.bold;
        this.setBold(true);
        this.append(s);
        this.setBold(oldBold);
    }

    @Override
    public void appendLink(@NotNull final String s, @NotNull final String url){
        if (StringUtil.isEmpty(s)) {
            return;
        }
        // Flushing first keeps pending text out of the link. The link run takes no format and
        // ignores the current bold and italic. Example: after "ab", linking "cd" gives start 2,
        // length 2, and runStart 4.
        this.flushRun();
        final int s2 = this.text.length();
        this.text.append(s);
        final StyleRangeFactory r = new StyleRangeFactory(s2, s.length(), null, null, SWT.NORMAL);
        r.underline = true;
        r.underlineStyle = SWT.UNDERLINE_LINK;
        this.runs.add(r);
        this.links.put(r, url);
        this.runStart = this.text.length();
        this.dirty = true;
    }

    @Override
    public void appendColored(@NotNull final String s, final int color){
        if (StringUtil.isEmpty(s)) {
            return;
        }
        // Example: after "ab", appendColored("cd", 3) gives a run with start 2, length 2 and color
        // 3. Any bold, italic or underline that is active applies to that run too.
        final ColorSpec oldFormat = this.format;
        this.setColorIndex(color);
        this.append(s);
        // Closes the colored run right away, so the old format can be restored without another
        // flush.
        this.flushRun();
        // The colored run is already closed, so the format is set back directly, with no flush.
        this.format = oldFormat;
        this.dirty = true;
    }

    @Override
    public int length(){
        return this.text.length();
    }

    @NotNull
    public StyledTextBuilder copy(){
        // Runs and the format are shared by reference with the copy, not duplicated.
        final StyledTextBuilder result = new StyledTextBuilder();
        result.text.append(this.text);
        result.runs.addAll(this.runs);
        result.links.putAll(this.links);
        result.runStart = this.runStart;
        result.italic = this.italic;
        result.bold = this.bold;
        result.underline = this.underline;
        result.format = this.format;
        result.dirty = this.dirty;
        return result;
    }

    /**
     * A style range finds a link only if its start and length match the link run exactly.
     */
    @Nullable
    public String getLinkValue(@NotNull final StyleRange sr){
        // Each link starts where the text ended when it was added and has a non-empty text, so no
        // two links share a start and at most one entry matches.
        for (final Map.Entry<StyleRangeFactory, String> entry : this.links.entrySet()) {
            final StyleRangeFactory link = entry.getKey();
            if (link.start == sr.start && link.length == sr.length) {
                return entry.getValue();
            }
        }
        return null;
    }

    public boolean hasLinks(){
        return !this.links.isEmpty();
    }

    /**
     * Resets the builder to the state of a new builder.
     */
    public void clear(){
        this.text.setLength(0);
        this.runs.clear();
        this.links.clear();
        this.runStart = 0;
        this.italic = false;
        this.bold = false;
        this.underline = false;
        this.format = null;
        this.dirty = false;
    }

    @NotNull
    public String toText(){
        return this.text.toString();
    }

    @NotNull
    public StyleRange[] getStyleRanges(@NotNull final Control control){
        // Closes the pending run so trailing styled text is included. Styles set later start a new
        // run.
        if (this.dirty) {
            this.flushRun();
        }
        // Each call builds new StyleRange objects from the stored runs.
        final StyleRange[] result = new StyleRange[this.runs.size()];
        int i = 0;
        for (final StyleRangeFactory sr : this.runs) {
            result[i] = sr.toStyleRange(control);
            ++i;
        }
        return result;
    }

    /**
     * The ranges for drawing with a TextLayout in the given font (owner-drawn tree and table cells).
     */
    @NotNull
    public StyleRange[] getRanges(@NotNull final Font font){
        // Flushes the pending run the same way getStyleRanges does.
        if (this.dirty) {
            this.flushRun();
        }
        final StyleRange[] result = new StyleRange[this.runs.size()];
        int i = 0;
        for (final StyleRangeFactory sr : this.runs) {
            result[i++] = sr.toStyleRange(font);
        }
        return result;
    }

    // closes the text appended since the last run start as a styled run, if any style is active
    private void flushRun(){
        final int end = this.text.length();
        // Nothing is pending, so no empty run is created.
        if (this.runStart == end) {
            return;
        }
        // Unstyled text produces no run. It is only skipped over.
        if (!this.italic && !this.bold && !this.underline && this.format == null) {
            this.runStart = end;
            return;
        }
        // Italic and bold become SWT font style bits. Underline is a separate field of the range
        // and not a font style.
        final int style = (this.italic ? SWT.ITALIC : 0) | (this.bold ? SWT.BOLD : 0);
        // The format may be null when only bold, italic or underline is active. Example: text
        // "abc" with runStart 1 and bold on gives a run with start 1 and length 2.
        final StyleRangeFactory run = new StyleRangeFactory(this.runStart, end - this.runStart, this.format, null, style);
        run.underline = this.underline;
        this.runs.add(run);
        this.runStart = end;
    }
}
