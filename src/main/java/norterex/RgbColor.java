package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.RGB;
import org.jetbrains.annotations.NotNull;

/**
 * An immutable color, independent of a display.
 *
 * Constructors use following nomenclature for brightness in RGB terms:
 *
 * <ul>
 * <li>b: blue</li>
 * <li>g: green</li>
 * <li>r: red</li>
 * </ul>
 */
public final class RgbColor {

    //#####
    // Constants
    //#####

    public static final RgbColor BLACK = new RgbColor(0, 0, 0);

    public static final RgbColor WHITE = new RgbColor(255, 255, 255);

    public static final RgbColor GRAY = new RgbColor(128, 128, 128);

    public static final RgbColor RED = new RgbColor(255, 0, 0);

    //#####
    // Fields
    //#####

    private final int rgb;

    //#####
    // Public
    //#####

    @NotNull
    public static RgbColor fromColor(@NotNull Color color) {
        if (color == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        @NotNull RgbColor result = new RgbColor(color.getRed(), color.getGreen(), color.getBlue());
        if (result == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return result;
    }

    /**
     * Takes the packed value as given; bits above the low 24 take part in equals but not in the
     * colour parts.
     */
    public RgbColor(int rgb) {
        this.rgb = rgb;
    }

    public RgbColor(int r, int g, int b) {
        // Each part is masked to 8 bits. Example: (256, 1, 2) gives 0x000102, because 256 & 0xff
        // is 0.
        rgb = ((r & 0xff) << 16)
                | ((g & 0xff) << 8)
                | (b & 0xff);
    }
    
    @Override
    public boolean equals(Object o) {
        if ((o != null) && (getClass() == o.getClass())) {
            RgbColor other = (RgbColor) o;
            return rgb == other.rgb;
        } else {
            return false;
        }
    }
    
    @Override
    public int hashCode() {
        return rgb;
    }

    @Override
    public String toString() {
        return toRGB().toString();
    }

    public Color toColor(Device device) {
        return new Color(device, getRed(), getGreen(), getBlue());
    }

    public RGB toRGB() {
        return new RGB(getRed(), getGreen(), getBlue());
    }

    //#####
    // Properties
    //#####

    public int getRgb() {
        return rgb;
    }
    
    private int getRed() {
        return (rgb >> 16) & 0xff;
    }
    
    private int getGreen() {
        return (rgb >> 8) & 0xff;
    }
    
    private int getBlue() {
        return rgb & 0xff;
    }
    
    //#####
    // Persistence
    //#####

    public static void write(PropertyWriter propertyWriter, String propertyName, RgbColor rgbColor) {
        // A null colour is written as a null integer.
        propertyWriter.writeInteger(propertyName, rgbColor != null ? new Integer(rgbColor.rgb) : null);
    }

    public static RgbColor read(PropertyReader propertyReader, String propertyName, RgbColor defaultValue) throws StorageException {
        // Returns null when nothing is stored and the default is null.
        Integer integer = propertyReader.readInteger(propertyName, defaultValue != null ? new Integer(defaultValue.rgb) : null);
        if (integer == null) {
            return null;
        }
        return new RgbColor(integer.intValue());
    }
}
