package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A hybrid color, which is either a custom RGB value or an SWT system color.
 */
public final class ColorSpec {

    //#####
    // Fields
    //#####

    private final RgbColor rgb;
    /**
     * Exactly one of rgb and systemColorId is set; the constructors enforce this.
     */
    private final Integer systemColorId;

    //#####
    // Public
    //#####

    public static Color resolveColor(ColorSpec spec, @NotNull Control control) {
        if (control == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        return resolveColor(spec, control.getDisplay());
    }

    public static Color resolveColor(ColorSpec spec, @NotNull Device device) {
        if (device == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        // A null spec resolves to a null colour.
        if (spec == null) {
            return null;
        }
        if (spec.rgb != null) {
            return Fonts.getColors().getColor(spec.rgb);
        } else {
            return device.getSystemColor(spec.systemColorId);
        }
    }

    //#####
    // Constructors
    //#####

    /**
     * Creates a new color spec originating from a custom color spec, which shall be represented
     * as-is.
     *
     * @param color the color to represent
     */
    public ColorSpec(@NotNull RgbColor color) {
        if (color == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.rgb = color;
        systemColorId = null;
    }

    /**
     * Creates a new color spec originating from an SWT system color.
     *
     * @param systemColorId the swt system color id
     */
    public ColorSpec(int systemColorId) {
        this.systemColorId = Integer.valueOf(systemColorId);
        rgb = null;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // The flag term keeps a custom colour and a system colour with equal numbers from
        // colliding.
        hash ^= 17 * Boolean.valueOf(rgb == null).hashCode();
        if (rgb != null) {
            hash ^= 23 * rgb.hashCode();
        }
        if (systemColorId != null) {
            hash ^= 29 * systemColorId.hashCode();
        }
        return hash;
    }

    @Override
    public boolean equals(Object o) {
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }
        ColorSpec other = (ColorSpec) o;
        // Specs of different kinds are never equal.
        if ((rgb != null) && (other.rgb != null)) {
            return rgb.equals(other.rgb);
        }
        if ((systemColorId != null) && (other.systemColorId != null)) {
            return systemColorId.equals(other.systemColorId);
        } else {
            return false;
        }
    }
}
