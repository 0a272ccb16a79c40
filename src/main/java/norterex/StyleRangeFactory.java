package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Describes a styled text range by color specs and resolves real SWT colors and fonts only when a
 * control is known.
 */
final class StyleRangeFactory {
    final int start;
    final int length;
    boolean strikeout;
    boolean underline;
    int underlineStyle;
    private final ColorSpec foreground;
    private final ColorSpec background;
    private final int fontStyle;

    public StyleRangeFactory(int start, int length, ColorSpec foreground,
            ColorSpec background, int fontStyle) {
        this.start = start;
        this.length = length;
        this.foreground = foreground;
        this.background = background;
        this.fontStyle = fontStyle;
    }

    @NotNull
    public StyleRange toStyleRange(@NotNull Control control) {
        Color fg = ColorSpec.resolveColor(foreground, control);
        Color bg = ColorSpec.resolveColor(background, control);
        StyleRange r = new StyleRange(start, length, fg, bg, fontStyle);

        r.strikeout = strikeout;
        r.underline = underline;
        r.underlineStyle = underlineStyle;

        // fontFor returns null for a plain style, which leaves the range on the control's own
        // font.
        r.font = fontFor(control, fontStyle);

        return r;
    }

    /**
     * The range for a TextLayout, which ignores fontStyle: colors are resolved on the font's device
     * and a bold or italic range gets the base font in that style.
     */
    @NotNull
    public StyleRange toStyleRange(@NotNull Font baseFont) {
        Device device = baseFont.getDevice();
        StyleRange r = new StyleRange(start, length, ColorSpec.resolveColor(foreground, device),
                ColorSpec.resolveColor(background, device), fontStyle);
        r.strikeout = strikeout;
        r.underline = underline;
        r.underlineStyle = underlineStyle;
        if (fontStyle != 0) {
            FontData[] data = baseFont.getFontData();
            r.font = Fonts.getColors().getFont(new FontData(data[0].getName(), data[0].getHeight(),
                    data[0].getStyle() | fontStyle), device);
        }
        return r;
    }

    /**
     * The three derived fonts are built once per control, stored in its data under a fixed key,
     * and disposed with it by FontDisposer.
     */
    private static Font fontFor(@NotNull Control control, int style) {
        Object cachedData = control.getData(
                "miratra.styledText.fontsCache");
        Font[] fonts;

        if (cachedData instanceof Font[]) {
            fonts = (Font[])cachedData;
        } else {
            Display display = control.getDisplay();
            FontData[] normal = control.getFont().getFontData();

            fonts = new Font[3];
            // Array slots are fixed: 0 bold, 1 italic, 2 bold italic; the switch below depends on
            // this order.
            fonts[0] = new Font(display, copyWithStyle(normal, SWT.BOLD));
            fonts[1] = new Font(display, copyWithStyle(normal, SWT.ITALIC));
            fonts[2] = new Font(display,
                    copyWithStyle(normal, SWT.BOLD | SWT.ITALIC));

            control.setData("miratra.styledText.fontsCache", fonts);
            control.addDisposeListener(new FontDisposer(fonts));
        }

        // Any other style value, including normal, has no cached font.
        switch (style) {
            case SWT.BOLD:
                return fonts[0];

            case SWT.ITALIC:
                return fonts[1];

            case SWT.BOLD | SWT.ITALIC:
                return fonts[2];

            default:
                return null;
        }
    }

    @NotNull
    private static FontData[] copyWithStyle(@NotNull FontData[] source,
            int fontStyle) {
        FontData[] result = new FontData[source.length];

        for (int i = 0; i < result.length; i++) {
            FontData current = source[i];

            // Only name and height are kept; the given style replaces the source style.
            result[i] = new FontData(current.getName(), current.getHeight(),
                    fontStyle);
        }

        return result;
    }
}
