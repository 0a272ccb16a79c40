package norterex;

import org.eclipse.swt.custom.StyleRange;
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
}
