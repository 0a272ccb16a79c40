package norterex;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

/**
 * A pair of images for the off and on state, taken from an icon sheet.
 */
public class ToggleImage {
    /** The images for the off and on state, respectively. */
    private final Image offImage, onImage;

    /** Extract specific toggle image of the given size from the icon sheet. */
    public ToggleImage(int size, @NotNull IconSheet sheet) {
        // Index 0 is the off image and index 1 the on image.
        offImage = sheet.getImage(0, size);
        onImage = sheet.getImage(1, size);
    }

    /** Returns one of the images represented by this image. */
    public Image getImage(boolean enabled) {
        return enabled ? onImage : offImage;
    }
}
