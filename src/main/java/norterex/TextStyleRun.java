package norterex;

import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A style range whose colors are kept as ColorSpecs until a control resolves them.
 */
final class TextStyleRun extends StyleRange {
    @Nullable
    private final ColorSpec foregroundSpec;
    @Nullable
    private final ColorSpec backgroundSpec;

    TextStyleRun(int start, int length, @Nullable ColorSpec foregroundSpec, @Nullable ColorSpec backgroundSpec, int fontStyle) {
        super(start, length, null, null, fontStyle);
        this.foregroundSpec = foregroundSpec;
        this.backgroundSpec = backgroundSpec;
    }

    /**
     * A copy of this run with its colors resolved for the control.
     */
    @NotNull
    public StyleRange toStyleRange(@NotNull Control control) {
        StyleRange range = new StyleRange(this);
        range.foreground = ColorSpec.resolveColor(this.foregroundSpec, control);
        range.background = ColorSpec.resolveColor(this.backgroundSpec, control);
        return range;
    }

    /**
     * A copy of this run for a TextLayout, which ignores fontStyle: colors are resolved on the
     * font's device and a bold or italic run gets the base font in that style.
     */
    @NotNull
    public StyleRange toStyleRange(@NotNull Font baseFont) {
        StyleRange range = new StyleRange(this);
        range.foreground = ColorSpec.resolveColor(this.foregroundSpec, baseFont.getDevice());
        range.background = ColorSpec.resolveColor(this.backgroundSpec, baseFont.getDevice());
        if (this.fontStyle != 0) {
            FontData[] data = baseFont.getFontData();
            FontData styled = new FontData(data[0].getName(), data[0].getHeight(), data[0].getStyle() | this.fontStyle);
            range.font = Fonts.getColors().getFont(styled, baseFont.getDevice());
        }
        return range;
    }
}
