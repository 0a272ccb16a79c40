package norterex;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

public final class LineNumberRuler extends RulerBase {
    /**
     * Added to each zero based index for display, so line 0 shows as 1. Static, so it applies to
     * every ruler.
     */
    public static int lineOffset = 1;

    private final AbstractTextView editor;
    private int width;

    public LineNumberRuler(@NotNull Composite parent, @NotNull AbstractTextView editor, @NotNull ColorScheme colorScheme) {
        super(parent, colorScheme);

        this.editor = editor;
    }

    @Override
    public void updateWidth() {
        var gc = new GC(editor);
        gc.setFont(editor.getFont());
        var value = gc.stringExtent(String.valueOf(editor.getLineCount())).x;
        gc.dispose();

        // Five pixels of padding each side of the widest number, measured from the line count:
        // with 120 lines and "120" 21 pixels wide, width is 31.
        width = 5 + value + 5;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    protected void paintLines(@NotNull PaintEvent event) {
        event.gc.setFont(editor.getFont());
        var firstLine = editor.getTopLineIndex();
        var lastLine = editor.getBottomLineIndex();

        for (var line = firstLine; line <= lastLine; ++line) {
            var lineText = String.valueOf(line + lineOffset);
            var lineTextWidth = event.gc.stringExtent(lineText).x;
            // Right aligns each number five pixels in from the ruler's right edge.
            var lineTextPixel = width - 5 - lineTextWidth;
            var linePixel = editor.getLinePixel(line);
            event.gc.drawString(lineText, lineTextPixel, linePixel);
        }

        var lineHeight = editor.getLineHeight();
        var colors = editor.getTheme();

        for (var line = firstLine; line <= lastLine; ++line) {
            // One pixel above the line's top, so the top marker and the previous line's bottom
            // marker meet.
            var y = editor.getLinePixel(line) - 1;
            Color color = colors.getSourceColor(line, editor);
            if (color != null) {
                event.gc.setForeground(color);
                event.gc.drawLine(0, y, width, y);
            }
            color = colors.getTargetColor(line, editor);
            if (color != null) {
                event.gc.setForeground(color);
                event.gc.drawLine(0, (y + lineHeight), width, (y + lineHeight));
            }
        }
    }
}
