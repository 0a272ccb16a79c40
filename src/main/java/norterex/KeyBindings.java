package norterex;

import org.eclipse.swt.graphics.Image;

public final class KeyBindings {

    
    
    
    /**
     * Call once, before any getter is used; the getters return null until then, and a second call
     * fails the guard.
     */
    public static void loadImages() {
        Guard.require(diffNextImage == null);
        diffNextImage = loadImage("diff-next.png");
        diffPreviousImage = loadImage("diff-previous.png");
        takeLeftImage = loadImage("take-left.png");
        takeRightImage = loadImage("take-right.png");
    }

    public static Image getDiffNextImage() {
        return diffNextImage;
    }

    public static Image getDiffPreviousImage() {
        return diffPreviousImage;
    }

    public static Image getTakeLeftImage() {
        return takeLeftImage;
    }

    public static Image getTakeRightImage() {
        return takeRightImage;
    }

    private static Image loadImage (String p_fileName) {
        // Names resolve under /images/compare/, so "take-left.png" becomes
        // "/images/compare/take-left.png".
        return Fonts.getResources().getImage("/images/compare/" + p_fileName);
    }
    
    private static Image diffNextImage;
    private static Image diffPreviousImage;
    private static Image takeLeftImage;
    private static Image takeRightImage;
}
