package norterex;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.jetbrains.annotations.Nullable;

public final class ImageLayer {

    private int imageWidth;
    /**
     * Package-visible so the sheet can read the height when centering without a getter.
     */
    int imageHeight;
    Image image;

    int offsetX;
    int offsetY;
    /**
     * Layers start visible; only setVisible can hide them.
     */
    boolean visible = true;

    ImageLayer () {
    }

    /**
     * Sets image, also stores image width/height, which are needed for alignment.
     * <p/>
     * If image==null we simulate 0x0 sizes.
     */
    public void setImage (@Nullable Image image) {
        this.image = image;
        // The bounds are read once here, so the stored size reflects the image at the time it was
        // set.
        if (image != null) {
            final Rectangle imageBounds = image.getBounds ();
            this.imageWidth = imageBounds.width;
            this.imageHeight = imageBounds.height;
        } else {
            this.imageWidth = 0;
            this.imageHeight = 0;
        }
    }

    public void setOffset (int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public void setVisible (boolean visible) {
        this.visible = visible;
    }

}
